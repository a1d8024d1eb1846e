package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.dtd.declparse.ContentModelItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The runtime implementation for a content model item
 */
class ContentModelItemImpl implements ContentModelItem {

    /**
     * Constructor
     * @param type of this item.
     */
    public ContentModelItemImpl(int type) {
        this.itemType = type;
    }

    /**
     * Constructor for Element ref or PE ref
     */
    public ContentModelItemImpl(int type, String elementName) {
        // referenceName is set only by this constructor and stays null for items built with the
        // other one.
        this.itemType = type;
        this.referenceName = elementName;
    }

    /**
     * Spacing is never null: null input is stored as "", matching the field defaults.
     */
    public void setSpaceBefore(String s) {
        this.spaceBefore = s;
        if (this.spaceBefore == null)
            this.spaceBefore = "";
    }

    public void setSpaceAfter(String s) {
        this.spaceAfter = s;
        if (this.spaceAfter == null)
            this.spaceAfter = "";
    }

    public void setOccurrence(int occurrence) {
        this.occurrence = occurrence;
    }

    /**
     * Add child to the equivalent groups contents list. For structural model only.
     *
     * @param model to add
     */
    public void addChild(ContentModelItem model) {
        // The child list is created on first add; getChildren returns Iterators.EMPTY until then,
        // so callers never see null.
        if(children==null)
            children = new ArrayList();
        children.add(model);
    }

    public void setItemType(int type) {
        this.itemType = type;
    }

    /**
     * @return Iterator containing equivalent groups contents.
     */
    public Iterator getChildren() {

        return (children!=null) ? children.iterator() : Iterators.EMPTY;
    }
    /**
     * @return referenced element name; this is only valid for element ref type or pe refs
     */
    public String getReferenceName(){
    	return referenceName;
    }

    /**
     * Get the occurrence of this item.
     */
    public int getOccurrence() {
        return occurrence;
    }

    public int getItemType() {
        return itemType;
    }

    public String getSpaceBefore() {
        return this.spaceBefore;
    }

    public String getSpaceAfter() {
        return this.spaceAfter;
    }

    private ArrayList children = null;
    private String spaceBefore = "";
    private String spaceAfter = "";
    // exactly once
    private int occurrence = 1;
    private String referenceName = null;
    // EMPTY
    private int itemType = 7;
}
