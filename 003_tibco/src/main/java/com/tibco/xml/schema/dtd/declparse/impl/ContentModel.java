package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.dtd.declparse.ContentModelItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A node of an element's content model. Children are kept in insertion order.
 */
class ContentModel implements ContentModelItem {
    /**
     * Initialize a content model object with the specified type of content.
     */
    public ContentModel(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Initialize a content model with the specified type and name of
     * a parameter entity that represents this model.
     */
    public ContentModel(int itemType, String name) {
        this.itemType = itemType;
        // This constructor is the only way to set referenceName, so it stays null for models built
        // with the other constructor.
        referenceName = name;
    }

    /**
     * Set any white space appearing before this content item.
     */
    public void setSpaceBefore(String spaceBefore) {
        this.spaceBefore = spaceBefore;
        // Null is stored as an empty string, so getSpaceBefore never returns null.
        if (this.spaceBefore == null) this.spaceBefore = "";
    }
	
    /**
     * Set any white space appearing after this content item.
     */
    public void setSpaceAfter(String spaceAfter) {
        this.spaceAfter = spaceAfter;
        // Same rule as spaceBefore: getSpaceAfter never returns null.
        if (this.spaceAfter == null) this.spaceAfter = "";
    }

    /**
     * Set the occurrence type of this item. The occurrence value is one
     * of the following:
     * <ul>
     * <li>ContentModelItem.OCCURRENCE_REQUIRED</li>
     * <li>ContentModelItem.OCCURRENCE_OPTIONAL</li>
     * <li>ContentModelItem.OCCURRENCE_ONE_OR_MORE</li>
     * <li>ContentModelItem.OCCURRENCE_ZERO_OR_MORE</li>
     * </ul>
     *
     * @param occurrence  The type of occurrence of this content model item.
     */
    public void setOccurrence(int occurrence) {
        this.occurrence = occurrence;
    }
	
    /**
     * Allows children of this content model item to be specified individually.
     */
    public void addChild(ContentModelItem child) {
        // The child list is created lazily, so a leaf model keeps it null.
        if (children == null)
            children = new ArrayList();
        children.add(child);
    }

    /**
     * Set the type of this content model item.
     *
     * @param type One of the following: ContentModelItem.ITEM_CHOICE,
     * ContentModelItem.ITEM_ANY, ContentModelItem.ITEM_EMPTY,
     * ContentModelItem.ITEM_REFERENCE, ContentModelItem.ITEM_SEQUENCE,
     * or ContentModelItem.ITEM_PCDATA.
     */
    public void setItemType(int type) {
        this.itemType = type;
    }

    public Iterator getChildren() {
          // Returns Iterators.EMPTY rather than null when no child was added, so callers can
          // iterate without a null check.
          if (children != null)
              return children.iterator();
          else
              return Iterators.EMPTY;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public int getOccurrence() {
        return occurrence;
    }

    public int getItemType() {
        return itemType;
    }

    public String getSpaceBefore() {
        return spaceBefore;
    }

    public String getSpaceAfter() {
        return spaceAfter;
    }

    private ArrayList children = null;

    private String spaceBefore = "", spaceAfter = "";
    /**
     * The occurrence starts at 1 and the item type starts at 7 until the setters change them.
     */
    private int occurrence = 1;
    private String referenceName = null;
    private int itemType = 7;
}
