/*
 * Looks up a named element, attribute or particle inside a type's content or attribute model. Each
 * static lookup builds a one-shot visitor, has the type accept it, and reads back the particle
 * stored in match. visitType chooses which model to walk, and visitParticle either tests a term's
 * name or descends into it. The tryVisit helpers stop descending once a match is stored. Any
 * SmException raised during the walk is returned as null, the same result as no match.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;

import java.util.Iterator;

public class SmTypeVisitor extends SmVisitor.Default {
	public static SmElement getElement(SmType root, String name, String namespace) {
		try {
			SmTypeVisitor visitor = new SmTypeVisitor(namespace, name, false);
			root.accept(visitor);
			SmParticle particle = visitor.match; 
			return particle == null ? null : (SmElement)particle.getTerm();
		} catch (SmException e) {
			// A failed walk and a missing name both give null, so callers cannot tell the two
			// apart.
			return null;
		}
	}

	public static SmAttribute getAttribute(SmType root, String name, String namespace) {
		try {
			SmTypeVisitor visitor = new SmTypeVisitor(namespace, name, true);
			root.accept(visitor);
			SmParticle particle = visitor.match; 
			return particle == null ? null : (SmAttribute)particle.getTerm();
		} catch (SmException e) {
			return null;
		}
	}
	
	public static SmDataComponent getDataComponent(SmType root, String name, String namespace) {
		try {
			// This constructor reads the attribute flag from the name itself: "@id" searches the
			// attribute model for "id", while "id" searches the content model. A null name throws
			// NullPointerException, which the catch does not cover.
			SmTypeVisitor visitor = new SmTypeVisitor(namespace, name);
			root.accept(visitor);
			SmParticle particle = visitor.match; 
			return particle == null ? null : (SmDataComponent)particle.getTerm();
		} catch (SmException e) {
			return null;
		}
	}
	
	public static SmParticle getParticle(SmType root, String name, String namespace) {
		try {
			SmTypeVisitor visitor = new SmTypeVisitor(namespace, name);
			root.accept(visitor);
			return visitor.match; 
		} catch (SmException e) {
			return null;
		}
	}
	

	private SmTypeVisitor(String namespace, String name) {
		isAttr = name.startsWith("@");
		if ( isAttr ) {
			this.name = name.substring(1); 
		} else {
			this.name = name; 
		}
		this.namespace = namespace;
	}
	
	private SmTypeVisitor(String namespace, String name, boolean isAttr) {
		this.namespace = namespace;
		this.name = name;
		this.isAttr = isAttr;
	}
	
	protected boolean isAttr;
	protected String name;
	protected String namespace;
	/**
	 * Stays null while the search goes on; once set, tryVisit and visitAttributeGroup stop
	 * visiting further components.
	 */
	private SmParticle match = null;
	
    /**
     * Only one of the two models is walked, so a name is never looked up in both; the flag decides
     * which.
     */
    public void visitType(SmType type) throws SmException {
    	if ( isAttr ) {
			SmModelGroup attributeModel = type.getAttributeModel();
			if ( attributeModel != null ) attributeModel.accept(this);
    	} else {
			SmModelGroup contentModel = type.getContentModel();
			if ( contentModel != null ) contentModel.accept(this);
    	}
    }
	
	public void visitAttribute(SmAttribute attribute) throws SmException
	{
	}

	/**
	 * Left empty, so accepting an element declaration does not walk its type.
	 */
	public void visitElement(SmElement element) throws SmException {}

    /**
     * Check to see if the term is the name we are looking for.
     */
    public void visitParticle(SmParticle particle) throws SmException
	{
		SmParticleTerm term = particle.getTerm();
		int type = term.getComponentType();
		// don't go into inline element/types
		if ( 1 == type ||
	  		 2 == type ) {
			if ( SmSupport.nameEquals(term, namespace, name) )
				match = particle;
		} else {
			tryVisit(term);
		}
    }
    
	/**
     * Visits a component unless a match has already been found.
     */
	public void tryVisit(SmComponent component) throws SmException
	{
		if ( component == null  || match != null ) return;
		component.accept(this);
	}

	/**
     * Visits the components until a match has been found.
     */
	public void tryVisit(Iterator itComponents) throws SmException
	{
		while (itComponents.hasNext() && match == null)
		tryVisit((SmComponent) itComponents.next());
	}

    public void visitAttributeGroup(SmAttributeGroup component) throws SmException
    {
    	// The loop condition stops at the first particle whose visit sets match.
    	for (Iterator itCildren = component.getParticles(); itCildren.hasNext() && match == null;)
    		((SmParticle)itCildren.next()).accept(this);
    }

}
