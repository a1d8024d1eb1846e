package com.tibco.xml.data.primitive;

/**
 * An iterator over {@link XmlNavigatorLocationStep}s.
 * 
 */
public interface XmlNavigatorLocationStepIterator {
    /**
     * May throw UnsupportedOperationException where the collection does not support removal.
     */
    public void remove();

    public boolean hasNext();

    public XmlNavigatorLocationStep next();

}
