/*
 * Collects the attributes of one schema type into an ordered list by walking the type with a
 * visitor. getAttributes makes a fresh visitor with its own list for each call, starts the walk
 * through the type's accept, and returns an iterator over what visitAttribute appended, in the
 * order visited.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmVisitorHost;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides the list of attributes for a given type.
 *
 */
public class SmAttributesInContextBuilder extends SmVisitor.Default {
	private final List attributes;
	
	private SmAttributesInContextBuilder (List attributes) {
		this.attributes = attributes;
	}
	
	public static Iterator getAttributes (SmType type) {
		SmAttributesInContextBuilder attributesInContextBuilder = new SmAttributesInContextBuilder(new LinkedList());
		try {
			// Any SmException during the walk is rethrown as an unchecked RuntimeException, so
			// callers need not declare it.
			type.accept(attributesInContextBuilder);
		} catch (SmException e) {
			throw new RuntimeException();
		}
		return attributesInContextBuilder.attributes.iterator();
	}
	
	public void visitType (SmType type) throws SmException {
		SmVisitorHost attributeModel = type.getAttributeModel();
		// A type without an attribute model adds nothing, which leaves the iterator empty.
		if (attributeModel != null) {
			attributeModel.accept(this);
		}
	}
	
	public void visitAttribute(SmAttribute attribute) throws SmException {
		attributes.add(attribute);
	}
	
	public void tryVisit(SmComponent component) throws SmException {
		if (component != null) {
			component.accept(this);
		}
	}
}
