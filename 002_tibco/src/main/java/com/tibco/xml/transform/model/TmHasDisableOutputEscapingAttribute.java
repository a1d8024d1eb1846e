package com.tibco.xml.transform.model;

/**
 * Model of an element that has a disable-output-escaping attribute.
 * 
 */
public interface TmHasDisableOutputEscapingAttribute {
    /**
     * The raw value is boxed and may be null, but the effective value is a primitive boolean.
     */
    Boolean getDisableOutputEscaping();
    void setDisableOutputEscaping(Boolean value);
    boolean getEffectiveDisableOutputEscaping();
}
