package com.tibco.xml.data.primitive;

/**
 * Does not extend java.lang.Iterable, so an enhanced for loop cannot iterate over it.
 */
public interface XmlNavigatorLocationStepIterable {
    
    /**
     * Get an {@link XmlNavigatorLocationStepIterator iterator} over the {@link XmlNavigatorLocationStep steps}
     * 
     * @return  an iterator of this collection
     */
    public XmlNavigatorLocationStepIterator iterator();

}
