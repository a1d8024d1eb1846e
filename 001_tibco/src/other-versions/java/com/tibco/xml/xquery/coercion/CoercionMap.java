/*
 * Maps each variable's TextSpan to its CoercionList, using TextSpan's equals and hashCode for the
 * lookup.
 */
package com.tibco.xml.xquery.coercion;

import com.tibco.xml.xquery.TextSpan;
import com.tibco.xml.xquery.expr.variable.VariableSet;

import java.util.HashMap;

public final class CoercionMap {

	private final HashMap map;

	public void put(TextSpan variable, CoercionList list) {
		map.put (variable, list);
	}

	public CoercionList get(TextSpan variable) {
		// Returns null for a variable that has no entry.
		return (CoercionList)map.get (variable);
	}

	public void clear(){
		map.clear ();
	}

	public CoercionMap copy() {
		// Only the map is cloned, so the original and the copy share the same CoercionList values.
		HashMap hash = (HashMap)map.clone ();
		return new CoercionMap (hash);
	}

	public VariableSet keys() {
		return new VariableSet (map.keySet ());
	}

	public CoercionMap () {
		map = new HashMap ();
	}

	private CoercionMap (final HashMap m) {
		this.map = m;
	}
}
