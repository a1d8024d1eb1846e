/*
 * Adapts a raw Iterator to TmParamIterator, casting each element to TmParam in next; hasNext and
 * remove pass straight through to the wrapped iterator.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmParam;
import com.tibco.xml.transform.model.TmParamIterator;

import java.util.Iterator;

final class ParamIterator implements TmParamIterator {

	private final Iterator iterator;

	public ParamIterator (Iterator iterator) {
		this.iterator = iterator;
	}

	public boolean hasNext () {
		return this.iterator.hasNext();
	}

	public TmParam next () {
		return (TmParam) this.iterator.next();
	}

	public void remove () {
		this.iterator.remove();
	}

}
