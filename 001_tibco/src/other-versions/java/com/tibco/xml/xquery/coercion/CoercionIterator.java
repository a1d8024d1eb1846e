/*
 * Wraps a raw Iterator so that callers receive Coercion values; remove acts on the underlying
 * collection.
 */
package com.tibco.xml.xquery.coercion;

import java.util.Iterator;

public final class CoercionIterator {

	private final Iterator iterator;

	public void remove () {
		iterator.remove ();
	}

	public boolean hasNext () {
		return iterator.hasNext ();
	}

	public Coercion next () {
		// A non-Coercion element would raise ClassCastException here.
		return (Coercion)iterator.next ();
	}

	public CoercionIterator (Iterator iterator) {
		this.iterator = iterator;
	}
}
