package com.tibco.xml.data.primitive;

/**
 * An indexable collection of {@link XmlNavigatorLocationStep}.
 */
public interface XmlNavigatorLocationStepList extends XmlNavigatorLocationStepCollection {
    
    
    /**
     * The int forms of add and remove overload the collection's object forms, so the argument type
     * decides which one runs.
     */
    public XmlNavigatorLocationStep get(int index);
    
    public XmlNavigatorLocationStep set(int index, XmlNavigatorLocationStep ls);
    
    public int indexOf(XmlNavigatorLocationStep ls);
    
    /**
     * @throws UnsupportedOperationException if add is not supported by the implementation
     */
    public void add(int i, XmlNavigatorLocationStep ls);
    
    /**
     * @throws UnsupportedOperationException if remove is not supported by the implementation
     */
    public XmlNavigatorLocationStep remove(int index);
}
