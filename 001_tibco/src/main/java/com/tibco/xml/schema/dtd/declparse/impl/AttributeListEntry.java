package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.AttributeListItem;

/**
 * Class to contain enough information on a attribute list entry
 *
 */

class AttributeListEntry implements AttributeListItem {

	/**
	 * name of entry
	 */
	private String entryName;

	/**
	 * space after a attribute list entry
	 */
	private String trailingSpace;

	/**
	 * attribute list entry
	 */
	public AttributeListEntry(String entryName, String trailingSpace) {
		// Both values are stored as given; a null trailing space is not replaced.
		this.entryName = entryName;
		this.trailingSpace = trailingSpace;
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
		// Plain entries report 2, against 1 for AttributeGroup and 3 for AttributeDecl.
		return 2;
	}

	/**
	 * @see AttributeListItem#getTrailingSpace
	 */
	public String getTrailingSpace() {
		return trailingSpace;
	}
}
