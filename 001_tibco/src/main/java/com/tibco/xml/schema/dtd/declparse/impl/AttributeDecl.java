package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.Attribute;
import com.tibco.xml.schema.dtd.declparse.EnumItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class to contain enough information on a attribute declaration
 *
 */
class AttributeDecl implements Attribute {

	/** name of entry */
	private String entryName;
	
	/** name pe entry */
	private String namePe;

	/** spaceAfterName */
	private String spaceAfterName;
	
	/** spaceAfterType */
	private String spaceAfterType = "";
	
	/** spaceAfterEnum */
	private String spaceAfterEnum = "";
	
	/** trailing space */
	private String trailingSpace = "";
	
	/** spaceAfterDefaultType */
	private String spaceAfterDefaultType = "";

	/** default value */
	private String defaultValue;
	
	/** default quote */
	private char defaultQuote;
	
	/** type of attribute */
	private int type;
	
	/** default type */
	private int defaultType = 4;
	
	/** type pe entry */
	private String typePe;

	/** enum items */
	private ArrayList enumItems;

	/**
	 * attribute declaration
	 */
	public AttributeDecl(String entryName, String namePe) {
		// Only the name and name pe entry are set here; the other fields keep their defaults until
		// their setters run.
		this.entryName = entryName;
		this.namePe = namePe;
	}
	
	/**
	 * Adds an enum item, creating the list on first use.
	 */
	public void addEnumItem(EnumItem item) {
		// The list is created on first add; until then values returns null.
		if (enumItems == null) {
			enumItems = new ArrayList();
		}
		enumItems.add(item);
	}

	/** 
	 * @see Attribute#values
	 */
	public Iterator values() {
		// Returns null, not an empty iterator, when no enum item was added, so callers must check
		// before iterating.
		Iterator i = null;
		if (enumItems != null) {
			i = enumItems.iterator();
		}
		return i;
	}

	/**
	 * @see Attribute#getDefaultType
	 */
	public int getDefaultType() {
		// Starts at 4 until setDefaultType is called.
		return defaultType;
	}

	/**
	 * Sets the default type.
	 */
	public void setDefaultType(int defType) {
		defaultType = defType;
	}

	/**
	 * @see Attribute#getDefaultValue
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Sets the default value.
	 */
	public void setDefaultValue(String defV) {
		defaultValue = defV;
	}

	/** 
	 * @see Attribute#getDefaultQuote
	 */
	public char getDefaultQuote() {
		// Holds the char zero value until setDefaultQuote is called.
		return defaultQuote;
	}

	/** 
	 * Sets the default quote character.
          */
	public void setDefaultQuote(char quote) {
            defaultQuote = quote;
	}
        
        public void setDefaultValueQuoted(String value, char quote) {
            defaultValue = value;
            defaultQuote = quote;
        }

	/**
	 * @see Attribute#getSpaceAfterName
	 */
	public String getSpaceAfterName() {
		// Null until set, while the other spacing fields start as empty strings; the setters store
		// null as given.
		return spaceAfterName;
	}

	/**
	 * Sets the space after the name.
	 */
	public void setSpaceAfterName(String space) {
		spaceAfterName = space;
	}

	/**
	 * @see Attribute#getSpaceAfterType
	 */
	public String getSpaceAfterType() {
		return spaceAfterType;
	}

	/**
	 * Sets the space after the type.
	 */
	public void setSpaceAfterType(String spaceAfterType) {
		this.spaceAfterType = spaceAfterType;
	}
	
	/**
	 * @see  Attribute#getDefaultPe
	 */
	public String getDefaultPe() {
      return "";
	}

	/**
	 * @see  Attribute#getTypePe
	 */
	public String getTypePe() {
		// Null until setTypePe is called.
		return typePe;
	}

	/**
	 * Sets the type pe entry.
	 */
	public void setTypePe(String pe) {
		typePe = pe;
	}

	/**
	 * @see  Attribute#getNamePe
	 */
	public String getNamePe() {
		return namePe;
	}
	
	/**
	 * @see Attribute#getSpaceAfterDefaultType
	 */
	public String getSpaceAfterDefaultType() {
		return spaceAfterDefaultType;
	}

	/**
	 * Sets the space after the default type.
	 */
	public void setSpaceAfterDefaultType(String spaceAfterDefaultType) {
		this.spaceAfterDefaultType = spaceAfterDefaultType;
	}
	
	/**
	 * @see Attribute#getType
	 */
	public int getType() {
		// Zero until setType is called.
		return type;
	}

	/**
	 * Sets the attribute type.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @see AttributeListItem#getEntryName
	 */
	public String getEntryName() {
		return entryName;
	}

	/**
	 * @see AttributeListItem#getListItemType
	 */
	public int getListItemType()	{
		// Declarations report 3, against 1 for AttributeGroup and 2 for AttributeListEntry.
		return 3;
	}

	/**
	 * @see AttributeListItem#getTrailingSpace
	 */
	public String getTrailingSpace() {
		return trailingSpace;
	}

	/**
	 * Sets the trailing space.
	 */
	public void setTrailingSpace(String space) {
		trailingSpace = space;
	}
	
	/**
	 * @see Attribute#getSpaceAfterEnum
	 */
	public String getSpaceAfterEnum() {
		return spaceAfterEnum;
	}
	
	/**
	 * Sets the space after the enumeration.
	 */
	public void setSpaceAfterEnum(String space) {
		spaceAfterEnum = space;
	}

}
