/*
 * Immutable pair of an entry name and the whitespace that followed it, both fixed by the
 * constructor.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.AttributeListItem;

/**
 * Represents particle amounting to a reference to another attribute list.
 */
class AttributeListEntry implements AttributeListItem {
    public AttributeListEntry(String name, String trailingSpace) {
        entryName = name;
        this.trailingSpace = trailingSpace;
    }

    public String getEntryName() {
        return entryName;
    }

    /**
     * Always 2, distinct from AttributeDecl's 3 and AttributeGroup's 1.
     */
    public int getListItemType() {
        return 2;
    }

    public String getTrailingSpace() {
        return trailingSpace;
    }
    
    private String entryName;
    private String trailingSpace;
}
