package com.tibco.xml.data.primitive;

/**
 * A collection of XmlNavigatorLocationStep.
 * Supports iteration, but methods can potentially throw UnsupportedOperationException.
 * 
 */
public interface XmlNavigatorLocationStepCollection extends XmlNavigatorLocationStepIterable {
    /**
     * Returns the size
     */
    public int size();
    
    /**
     * Like add, remove and clear may throw UnsupportedOperationException where the implementation
     * does not support changes.
     */
    public boolean isEmpty();
    
    public boolean contains(XmlNavigatorLocationStep step);
    
    public XmlNavigatorLocationStep[] toArray();
    
    /** 
     * Add a step 
     * 
     * @return true if the step was added successfully, false otherwise
     * @throws UnsupportedOperationException if add is not supported by the implementation
     */
    public boolean add(XmlNavigatorLocationStep step);
    
    public boolean remove(XmlNavigatorLocationStep step);
    
    public void clear();
}
