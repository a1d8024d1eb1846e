/*
 * Collects the attribute-list items that one named group contains, in the order they were added.
 * It reports list item type 1, so DtdAsXmlHandler writes it as an attribute group and recurses
 * into getGroupItems; trailingSpace stays null until set.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.AttributeGroupItem;
import com.tibco.xml.schema.dtd.declparse.AttributeListItem;

import java.util.ArrayList;
import java.util.Iterator;

class AttributeGroupImpl implements AttributeGroupItem {
	public AttributeGroupImpl(String name) {
		this.entryName = name;
	}

	public Iterator getGroupItems () {
		return groupItems.iterator();
	}

	public void addGroupItem(AttributeListItem item) {
		groupItems.add(item);
	}

	public String getEntryName() {
		return entryName;
	}

	public int getListItemType() {
		// attribute group
		return 1;
	}

	public String getTrailingSpace() {
		return trailingSpace;
	}

	public void setTrailingSpace(String space) {
		this.trailingSpace = space;
	}

	private ArrayList groupItems = new ArrayList();
	private String entryName;
	private String trailingSpace;
}
