package com.tibco.xml.transform.model;

import com.tibco.xml.schema.SmSequenceTypeBundle;

/**
 * Model of an element that has a type attribute.
 * 
 */
public interface TmHasTypeAttribute {
    /**
     * Used by TmFor, which is the only interface here that extends this one.
     */
    SmSequenceTypeBundle getType();
    void setType(SmSequenceTypeBundle type);
}
