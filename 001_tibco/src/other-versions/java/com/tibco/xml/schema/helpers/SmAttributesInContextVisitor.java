/*
 * Gathers the attributes of one schema type into a MapExpandedNameToSmAttribute keyed by each
 * attribute's expanded name, by walking the type's attribute model with a visitor. getAttributes
 * creates a new visitor and map for each call, starts the walk through the type's accept, and
 * returns the filled map itself rather than an iterator.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmVisitorHost;

/**
 * Provides the map of attributes for a given type.
 *
 */
public class SmAttributesInContextVisitor extends SmVisitor.Default {
	private final MapExpandedNameToSmAttribute attributeMap;
	
	private SmAttributesInContextVisitor (MapExpandedNameToSmAttribute attributeMap) {
		this.attributeMap = attributeMap;
	}
	
	public static MapExpandedNameToSmAttribute getAttributes (SmType type) {
		SmAttributesInContextVisitor attributesInContextVisitor
			= new SmAttributesInContextVisitor(new MapExpandedNameToSmAttribute());
		try {
			type.accept(attributesInContextVisitor);
		} catch (SmException e) {
			// An SmException during the walk surfaces as an unchecked RuntimeException, so callers
			// need not declare it.
			throw new RuntimeException();
		}
		return attributesInContextVisitor.attributeMap;
	}
	
	public void visitType (SmType type) throws SmException {
		SmVisitorHost attributeModel = type.getAttributeModel();
		if (attributeModel != null) {
			attributeModel.accept(this);
		}
	}
	
	public void visitAttribute(SmAttribute attribute) throws SmException {
		attributeMap.put(attribute.getExpandedName(), attribute);
	}
	
	public void tryVisit(SmComponent component) throws SmException {
		if (component != null) {
			component.accept(this);
		}
	}
}
