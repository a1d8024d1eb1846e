/*
 * Immutable key naming a function by ExpandedName and arity. Two keys are equal only when both the
 * arity and the names match.
 */
package com.tibco.xml.xquery.expr;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Class to represent a function keyed by expanded name and arity.
 */
public final class FunctionKey {

	private final ExpandedName name;
	
	private final int arity;

	public ExpandedName getName() {
		return name;
	}
	
	public int getArity() {
		return arity;
	}
	
	public int hashCode() {
		// Adding arity to the name hash keeps equal keys hashing alike. This needs a non-null
		// name.
		return name.hashCode() + arity;
	}
	
	public boolean equals(Object other) {
		if (other instanceof FunctionKey) {
			FunctionKey o = (FunctionKey)other;
			// Arity is compared first, so names are compared only when the arities match.
			return arity == o.arity ? name.equals(o.name) : false;
		} else {
			return false;
		}
	}
	
	/**
	 * Constructs a <code>FunctionKey</code>.
	 */
	public FunctionKey(ExpandedName name, int arity) {
		this.name = name;
		this.arity = arity;
	}

}
