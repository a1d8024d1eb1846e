package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.dtd.declparse.ContentModelItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class to contain enough information on content particle
 */

class ContentParticle implements ContentModelItem {
	
	/**
	 * children
	 */
	private ArrayList children = null;
	
	/**
	 * spaceBefore
	 */
	private String spaceBefore = "";
	
	/**
	 * spaceAfter
	 */
	private String spaceAfter = "";
	
	/**
	 * occurrence
	 */
	private int occurrence = 1;
	
	/**
	 * reference name
	 */
	private String referenceName = null;
	
	/**
	 * type
	 * @see ContentModelItem
	 */
	private int itemType = 7;
	
	/**
	 * constructor
	 * @param itemType
	 */
	public ContentParticle(int itemType) {
		// Both constructors overwrite the field's initial 7; with this one the reference name
		// stays null.
		this.itemType = itemType;
	}
	
	/**
	 * constructor
	 * @param itemType
	 * @param referenceName
	 */
	public ContentParticle(int itemType, String referenceName) {
		this.itemType = itemType;
		this.referenceName = referenceName;
	}
	
	/**
	 * Sets the space before this item; null is stored as an empty string.
	 */
	public void setSpaceBefore(String sBefore)	{
		spaceBefore = sBefore;
		// Null is replaced so getSpaceBefore and getSpaceAfter never return null; both fields also
		// start as empty strings.
		if (spaceBefore == null) {
			spaceBefore = "";
		}
	}
	
	/**
	 * Sets the space after this item; null is stored as an empty string.
	 */
	public void setSpaceAfter(String sAfter)	{
		spaceAfter = sAfter;
		if (spaceAfter == null) {
			spaceAfter = "";
		}
	}
	
	/**
	 * Sets the occurrence style of this item.
	 */
	public void setOccurrence(int occurStyle)	{
		// Stored without range checks; until set the occurrence is 1.
		occurrence = occurStyle;
	}

	/**
	 * Adds a child item, creating the child list on first use.
	 */
	public void addChild(ContentModelItem newchild)	{
		// The list is created on first add, so leaf particles hold no list.
		if (children == null) {
			children = new ArrayList();
		}
		children.add(newchild);
	}
	
	/**
	 * Sets the item type.
	 */
	public void setItemType(int newType)	{
		itemType = newType;
	}
	
	/**
	 * 
	 * @see com.tibco.xml.schema.dtd.declparse.ContentModelItem#getChildren()
	 */
	public Iterator getChildren()	{
            Iterator ia = null;
            // Particles with no children yield Iterators.EMPTY rather than null, so callers can
            // iterate without a check.
            if (children != null) {
                ia = children.iterator();
            } else {
                ia = Iterators.EMPTY;
            }
            return ia;
	}
	
	/**
	 * 
	 * @see com.tibco.xml.schema.dtd.declparse.ContentModelItem#getReferenceName()
	 */
	public String getReferenceName()	{
		return referenceName;
	}
	
	/**
	 * 
	 * @see com.tibco.xml.schema.dtd.declparse.ContentModelItem#getOccurrence()
	 */
	public int getOccurrence()	{
		return occurrence;
	}
	
	/**
	 * 
	 * @see com.tibco.xml.schema.dtd.declparse.ContentModelItem#getItemType()
	 */
	public int getItemType()	{
		return itemType;
	}
	
	/**
	 * 
	 * @see com.tibco.xml.schema.dtd.declparse.ContentModelItem#getSpaceBefore()
	 */
	public String getSpaceBefore()	{
		return spaceBefore;
	}
	
	/**
	 * 
	 * @see com.tibco.xml.schema.dtd.declparse.ContentModelItem#getSpaceAfter()
	 */
	public String getSpaceAfter()	{
		return spaceAfter;
	}
}
