package com.tibco.xml.transform.model;

/**
 * Model of an element that has a href attribute.
 * 
 */
public interface TmHasHRefAttribute {
    /**
     * Kept as written; import and include resolve it against the element's base URI when loading.
     */
    String getHRef();
    void setHRef(String value);
}
