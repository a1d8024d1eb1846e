/*
 * Holds the text value of a WS-Inspection abstract on top of the shared component behaviour. The
 * value starts as null, and setValue replaces it without any checks.
 */
package com.tibco.xml.wsil.impl;

import com.tibco.xml.wsil.build.WsiMutableAbstract;

/**
 * Default implementation of a WS-Inspection Document abstract
 */
public class DefaultAbstract extends DefaultComponent implements WsiMutableAbstract {

    /** @return the abstract string value */
    public String getValue() {
        return value;
    }

    /**
     * @param value The value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }

    protected String value;
}
