/*
 * Immutable holder for one enumerated attribute value: its name, the parameter-entity name it came
 * from, and the whitespace before and after it, which DtdAsXmlHandler writes around the name in
 * each enum item.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.EnumItem;

class EnumItemImpl implements EnumItem {

    public EnumItemImpl(String name, String namePe, String spaceBefore, String spaceAfter) {
        this.name = name;
        this.namePe = namePe;
        this.spaceBefore = spaceBefore;
        this.spaceAfter = spaceAfter;
    }

	public String getNamePe() {
		return namePe;
	}

	public String getSpaceBefore() {
		return spaceBefore;
	}

	public String getName() {
		return name;
	}

	public String getSpaceAfter() {
		return spaceAfter;
	}
	private String name;
    private String namePe;
    private String spaceBefore;
    private String spaceAfter;
}
