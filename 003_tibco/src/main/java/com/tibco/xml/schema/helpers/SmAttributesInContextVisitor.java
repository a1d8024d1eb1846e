package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;

/**
 * Closure of the attributes at a context (attribute scope in a type).
 * This utility computes a map of all attributes from a given type.
 *
 */

public class SmAttributesInContextVisitor extends SmVisitor.Default {

	/**
	 * Keyed by expanded name, so a later attribute with the same expanded name replaces an earlier
	 * one. Any SmException becomes an unchecked RuntimeException.
	 */
	public static MapExpandedNameToSmAttribute getAttributes(SmType scope) {
		MapExpandedNameToSmAttribute results = new MapExpandedNameToSmAttribute();
		try {
			scope.accept(new SmAttributesInContextVisitor(results));
		}
		catch (SmException e) {
			throw new RuntimeException();
		}
		return results;
	}

	private SmAttributesInContextVisitor(MapExpandedNameToSmAttribute am) {
		attributesByName = am;
	}

	/* SmVisitor methods. */

	/**
	 * Visit the attribute model of the visited type.
	 */
	public void visitType(SmType type) throws SmException {
		SmModelGroup am = type.getAttributeModel();
		// A type without an attribute model yields an empty map.
		if (am != null) {
			am.accept(this);
		}
	}

	/**
	 * Record the visited attribute under its expanded name.
	 */
	public void visitAttribute(SmAttribute a) throws SmException {
		attributesByName.put(a.getExpandedName(), a);
	}

	/**
	 * Every non-null child is visited, with no early stop.
	 */
	public void tryVisit(SmComponent component) throws SmException {
		if (component != null) {
			component.accept(this);
		}
	}

	private final  MapExpandedNameToSmAttribute attributesByName;

}
