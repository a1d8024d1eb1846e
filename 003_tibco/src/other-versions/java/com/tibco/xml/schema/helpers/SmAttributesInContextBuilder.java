package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Closure of the attributes at a context (attribute scope in a type).
 * This utility computes a list of all attributes from a given type.
 *
 */

public class SmAttributesInContextBuilder extends SmVisitor.Default {

	/**
	 * Attributes are listed in visit order and duplicates are kept. Any SmException becomes an
	 * unchecked RuntimeException.
	 */
	public static Iterator getAttributes(SmType scope) {
		List results = new LinkedList();
		try {
			scope.accept(new SmAttributesInContextBuilder(results));
		}
		catch (SmException e) {
			throw new RuntimeException();
		}
		return results.iterator();
	}

	private SmAttributesInContextBuilder(List attrList) {
		attributes = attrList;
	}

	/* SmVisitor methods. */

	/**
	 * Visit the attribute model of the visited type.
	 */
	public void visitType(SmType type) throws SmException {
		SmModelGroup am = type.getAttributeModel();
		// A type without an attribute model yields an empty list.
		if (am != null) {
			am.accept(this);
		}
	}

	/**
	 * Collect the visited attribute.
	 */
	public void visitAttribute(SmAttribute a) throws SmException {
		attributes.add(a);
	}

	/**
	 * Every non-null child is visited, with no early stop.
	 */
	public void tryVisit(SmComponent component) throws SmException {
		if (component != null) {
			component.accept(this);
		}
	}

	private final List attributes;

}
