/*
 * Attribute-list item for a parameter-entity reference with no known definition. It keeps only the
 * entity name and trailing space, and list item type 2 makes DtdAsXmlHandler write it as an
 * undefined group element.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.AttributeListItem;

class UndefPeGroupItemImpl implements AttributeListItem {
    public UndefPeGroupItemImpl(String name, String trailingSpace) {
        this.entryName = name;
        this.trailingSpace = trailingSpace;
    }

    public String getEntryName() {
        return entryName;
    }

    public int getListItemType() {
        // undefined parameter entity group
        return 2;
    }

    public String getTrailingSpace() {
        return trailingSpace;
    }

    private String entryName;
    private String trailingSpace;
}
