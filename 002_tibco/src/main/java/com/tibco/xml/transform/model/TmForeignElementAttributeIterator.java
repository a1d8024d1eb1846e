package com.tibco.xml.transform.model;

/**
 * An iterator over the foreign element's attributes
 * 
 */
public interface TmForeignElementAttributeIterator {
    /**
     * Typed iterator with no remove; check hasNext before each call to next.
     */
    boolean hasNext();
    TmLiteralResultElementAttribute next();
}
