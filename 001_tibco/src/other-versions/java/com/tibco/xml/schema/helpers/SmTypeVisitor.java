/*
 * Searches a type for the particle whose element or attribute term matches a given namespace and
 * local name. Each static helper makes a fresh visitor and lets the type accept it. visitType
 * descends into either the attribute model or the content model. visitParticle compares element
 * and attribute terms by name and otherwise recurses into the term, and descent stops once
 * matchedParticle is set. The helpers return the matched particle or its term, or null when
 * nothing matches or the walk throws SmException.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmVisitorHost;

import java.util.Iterator;

public class SmTypeVisitor extends SmVisitor.Default {
	/**
	 * Set by visitParticle when a name matches; once it is non-null, tryVisit and the
	 * attribute-group loop descend no further.
	 */
	private SmParticle matchedParticle = null;
	protected boolean isAttr;
	protected String  name;
	protected String namespace;
	
	public static SmElement getElement(SmType smType, String name, String namespaceURI) {		
		try {
			SmTypeVisitor navigator = new SmTypeVisitor(namespaceURI, name,false);		
			smType.accept(navigator);		
			return  navigator.matchedParticle != null ? (SmElement)(navigator.matchedParticle.getTerm()) : null;
		} catch (SmException e) {
			return null;
		}
	}

	public static SmAttribute getAttribute(SmType smType, String name, String namespaceURI) {		
		try {
			SmTypeVisitor navigator = new SmTypeVisitor(namespaceURI, name,true);		
			smType.accept(navigator);		
			return  navigator.matchedParticle != null ? (SmAttribute)(navigator.matchedParticle.getTerm()) : null;
		} catch (SmException e) {
			return null;
		}
	}
	
	public static SmDataComponent getDataComponent(SmType smType, String name, String namespaceURI) {		
		try {
			SmTypeVisitor navigator = new SmTypeVisitor(namespaceURI, name);		
			smType.accept(navigator);		
			return  navigator.matchedParticle != null ? (SmDataComponent)(navigator.matchedParticle.getTerm()) : null;
		} catch (SmException e) {
			return null;
		}
	}
	
	public static SmParticle getParticle(SmType smType, String name, String namespaceURI) {		
		try {
			SmTypeVisitor navigator = new SmTypeVisitor(namespaceURI, name);		
			smType.accept(navigator);		
			return navigator.matchedParticle; 
		} catch (SmException e) {
			return null;
		}
	}
	
	public void visitType(SmType smType) throws SmException {
		// visit the attribute model or the content model of the type.
		if (this.isAttr) {
			SmVisitorHost attributeModel = smType.getAttributeModel();
			if (attributeModel != null)
				attributeModel.accept(this);
		} else {
			SmVisitorHost contentModel = smType.getContentModel();
			if (contentModel != null)
				contentModel.accept(this);
		}
	}
	/**
	 * Matching is done in visitParticle, which holds the particle to return, so terms reached
	 * directly are ignored here.
	 */
	public void visitAttribute(SmAttribute smAttribute) throws SmException {
	}
	public void visitElement(SmElement smElement) throws SmException {
	}

	
	public void visitParticle(SmParticle smParticle) throws SmException {
		SmParticleTerm particleTerm = smParticle.getTerm();
		int compType = particleTerm.getComponentType();
		// component types 1 and 2 are elements and attributes
		if (1 == compType ||
			2 == compType ) {
			if (SmSupport.nameEquals(particleTerm, namespace, name)) {
				matchedParticle = smParticle;
			}			
		} else {
			// Other terms, such as model groups, are descended into unless a match has already
			// been found.
			tryVisit(particleTerm);
		}	
	}

	public void visitAttributeGroup(SmAttributeGroup smAttributeGroup) throws SmException {
		// Checks matchedParticle before each particle, so the group's first match ends the loop.
		for (Iterator i = smAttributeGroup.getParticles(); i.hasNext() && matchedParticle == null; ) {
			SmParticle p = (SmParticle)i.next();
    		p.accept(this);
    	}
	}
	
    // Methods de-referencing all the particles/particle terms.
    public void tryVisit(SmComponent component) throws SmException {
        if (component == null || matchedParticle != null) return;
        component.accept(this);

    }
    public void tryVisit(Iterator i)    throws SmException {
        while (i.hasNext() && matchedParticle == null) {
        	tryVisit((SmComponent)i.next());
        }
    }
    
    private SmTypeVisitor(String ns, String name) {
    	this.isAttr = name.startsWith("@");
    	if (isAttr)
    		this.name = name.substring(1);
    	else
    		this.name = name;
    	this.namespace = ns;
    }

	private SmTypeVisitor(String ns, String name, boolean isAttr) {
		this.namespace = ns;
		this.name = name;
		this.isAttr = isAttr;
	}

}
