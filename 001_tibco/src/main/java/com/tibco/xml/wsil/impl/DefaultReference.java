/*
 * Stores the referenced namespace and location of a description or link as plain fields, alongside
 * the inherited abstracts list.
 */
package com.tibco.xml.wsil.impl;

import com.tibco.xml.wsil.build.WsiMutableReference;

/**
 * Default implementation of a WS-Inspection Document description or link 
 */
public class DefaultReference extends DefaultItemWithAbstracts 
    implements WsiMutableReference {
    
    /**
     * Both fields stay null until their setters run, and the getters return them unchanged.
     */
    protected String referencedNamespace;
    protected String location;

    public String getReferencedNamespace() {
        return referencedNamespace;
    }

    public String getLocation() {
        return location;
    }

    public void setReferencedNamespace(String referencedNamespace) {
        this.referencedNamespace = referencedNamespace;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
