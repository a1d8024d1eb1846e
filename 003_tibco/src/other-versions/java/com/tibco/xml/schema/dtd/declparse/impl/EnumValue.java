/*
 * Immutable record of one enumerated attribute value: its name, its namePe and the whitespace
 * before and after it. All four are set once by the constructor and returned exactly as given,
 * including null.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.EnumItem;

class EnumValue implements EnumItem {
    public EnumValue(String name, String namePe, String spaceBefore, String spaceAfter) {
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

    private String name, namePe;
    private String spaceBefore, spaceAfter;
}
