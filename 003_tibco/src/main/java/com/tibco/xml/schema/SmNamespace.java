package com.tibco.xml.schema;

import com.tibco.xml.tns.TargetNamespace;

/**
 * Represents an XML Schema namespace, essentially mapping (QName.xmlns()) 
 * namespaces/component names into schema components (top level elements, 
 * types, attributes, groups).
 */
public interface SmNamespace extends SmVisitorHost, TargetNamespace {

    /**
     * Gets the namespace URI this object is a map for.
     * @return String containing namespace.
     */
    public String getNamespace ();
    
    /**
     * Gets the specified ComponentObject from this namespace if it exists.
     * Note that the default implementation of this supports 
     * Types, and elements.
     * @param componentType SmComponent.TYPE_TYPE or SmComponent.ELEMENT_TYPE
     * @param componentName name of the component in this namespace.
     * 
     * @return subclass of ComponentObject
     */
    public SmComponent getComponent (int componentType, String componentName);

} // SmNamespace
