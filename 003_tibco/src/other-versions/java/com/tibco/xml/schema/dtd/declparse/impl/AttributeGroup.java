/*
 * Collects the attribute list items of a named group in insertion order and hands them out through
 * an iterator. The list is created with the object, so getGroupItems never returns null, even
 * before any item is added.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.AttributeGroupItem;
import com.tibco.xml.schema.dtd.declparse.AttributeListItem;

import java.util.ArrayList;
import java.util.Iterator;

class AttributeGroup implements AttributeGroupItem {

    public AttributeGroup(String group_name) {
        entryName = group_name;
    }

    public Iterator getGroupItems() {
        return groupItems.iterator();
    }

    public void addGroupItem(AttributeListItem item) {
        groupItems.add(item);
    }

    public String getEntryName() {
        return entryName;
    }

    public int getListItemType() {
        return 1;
    }

    public String getTrailingSpace() {
        return trailingSpace;
    }

    public void setTrailingSpace(String trailingSpace) {
        this.trailingSpace = trailingSpace;
    }

    private String entryName;
    private ArrayList groupItems = new ArrayList();
    /**
     * Stays null until setTrailingSpace is called.
     */
    private String trailingSpace;
}
