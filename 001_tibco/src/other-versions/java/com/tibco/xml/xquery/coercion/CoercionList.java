/*
 * An ArrayList-backed list that holds only Coercion values, used for both the flat list and the
 * per-variable lists in CoercionSet. Searching and removal by object use equals, which Coercion
 * does not override, so they match the same instance.
 */
package com.tibco.xml.xquery.coercion;

import java.util.ArrayList;

public final class CoercionList {

	private final ArrayList items;

	public void add (Coercion coercion) {
		items.add (coercion);
	}

	public CoercionList copy () {
		// ArrayList.clone copies the list but not its elements, so the copy shares the same
		// Coercion objects.
		ArrayList list = (ArrayList)items.clone ();
		return new CoercionList (list);
	}

	public int indexOf (Coercion coercion) {
		return items.indexOf (coercion);
	}
	public Coercion removeAt (int i) {
		return (Coercion)items.remove (i);
	}

	public boolean remove (Coercion coercion) {
		return items.remove (coercion);
	}

	public void clear() {
		items.clear ();
	}

	public int size() {
		return items.size ();
	}

	public Coercion get (int index) {
		return (Coercion)items.get (index);
	}

	public Coercion[] toArray (Coercion[] array) {
		return (Coercion[])items.toArray (array);
	}

	public CoercionIterator iterator () {
		return new CoercionIterator (items.iterator ());
	}

	public CoercionList () {
		items = new ArrayList ();
	}

	public CoercionList (int initialCapacity) {
		items = new ArrayList (initialCapacity);
	}

	/**
	 * Takes ownership of the given list without copying it; only copy uses this.
	 */
	private CoercionList (final ArrayList list) {
		this.items = list;
	}
}
