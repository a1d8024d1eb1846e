package com.tibco.xml.wsil.impl;

import com.tibco.xml.wsil.build.WsiMutableName;

/**
 * Default implementation of a WS-Inspection Document service name
 */
public class DefaultName extends DefaultComponent implements WsiMutableName {
    
    /** @return the name string value */
    public String getValue() {
        return value;
    }

    /** @see com.tibco.xml.wsil.WsiName#getLang() */
    public String getLang() {
        return lang;
    }
    
    /**
     * @param value The value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @param lang The lang to set.
     */
    public void setLang(String lang) {
        this.lang = lang;
    }
    
    /**
     * Both start null; write always emits value as text but adds xml:lang only when lang is
     * non-null.
     */
    protected String value;
    protected String lang;
}
