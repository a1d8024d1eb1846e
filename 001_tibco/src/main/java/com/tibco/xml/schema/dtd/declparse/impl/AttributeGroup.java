package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.AttributeGroupItem;
import com.tibco.xml.schema.dtd.declparse.AttributeListItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class to contain enough information on a attribute group
 *
 */

class AttributeGroup implements AttributeGroupItem {
	
	/** name of attibute group this is part of */
	private String entryName;
	
	/** space after attribute group	 */
	private String trailingSpace;
	

	/** Attribute declaration that make up the attibute group */
	private ArrayList groupItems;

	/**
	 * attribute group
	 */
	public AttributeGroup(String entryName) {
		// Items keep insertion order; the trailing space stays null until setTrailingSpace is
		// called.
		groupItems = new ArrayList();
		this.entryName = entryName;
	}

	/**
	 * @see AttributeGroupItem#getGroupItems
	 */
	public Iterator getGroupItems() {
		return groupItems.iterator();
	}

	/**
	 * @param groupItem
	 */
	public void addGroupItem(AttributeListItem groupItem) {
		groupItems.add(groupItem);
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
		// Groups report 1, AttributeListEntry reports 2 and AttributeDecl 3, so callers can tell
		// list items apart.
		return 1;
	}

	/**
	 * @see AttributeGroupItem#getTrailingSpace() 
	 */
	public String getTrailingSpace() {
		return trailingSpace;
	}

	/**
	 * @param space
	 */
	public void setTrailingSpace(String space) {
		trailingSpace = space;
	}
	
}
