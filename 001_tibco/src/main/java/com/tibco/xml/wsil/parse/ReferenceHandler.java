/*
 * Adds reference attributes to the abstract-capable handler. When the element starts, it creates
 * the component and then copies referencedNamespace and location from the attributes.
 */
package com.tibco.xml.wsil.parse;

import com.tibco.xml.wsil.build.WsiMutableReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Content handler for parsing a reference.
 */
public abstract class ReferenceHandler extends ItemWithAbstractsHandler {
	
    protected void setReferencedNamespace(String referencedNamespace) {
		getReference().setReferencedNamespace(referencedNamespace);
    }
    
	protected void setLocation(String location) {
		getReference().setLocation(location);
	}

	public void start(String ns, String localName, String qName, Attributes attributes) throws SAXException {
        // super.start must run first because it creates the component the setters write into. An
        // attribute that is absent sets null.
        super.start(ns, localName, qName, attributes);
		
        setReferencedNamespace(attributes.getValue("referencedNamespace"));
        setLocation(attributes.getValue("location"));
	}
    
	protected WsiMutableReference getReference() {
		return (WsiMutableReference)getComponent();
	}    
}
