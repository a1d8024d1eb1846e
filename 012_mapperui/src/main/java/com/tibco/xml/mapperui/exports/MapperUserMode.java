/*
 * Orders three user levels so that each one includes the level below it.
 */
package com.tibco.xml.mapperui.exports;

/**
 * How much of the mapper a user is shown. ADVANCED adds the statements and drags that NORMAL
 * hides; SUPPORT is ADVANCED plus the diagnostics meant for support.
 */
public enum MapperUserMode {
    NORMAL, ADVANCED, SUPPORT;

    /**
     * Every mode except NORMAL counts as advanced, so SUPPORT is advanced as well.
     */
    public boolean isAdvanced() {
        return this != NORMAL;
    }

    public boolean isSupport() {
        return this == SUPPORT;
    }
}
