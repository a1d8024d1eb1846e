/*
 * Adapts a raw Iterator to TmNodeIterator, casting each element to TmNode in next; hasNext and
 * remove pass straight through to the wrapped iterator.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmNodeIterator;

import java.util.Iterator;

final class NodeIterator implements TmNodeIterator {

	private final Iterator iterator;

	public NodeIterator (Iterator iterator) {
		this.iterator = iterator;
	}

	public boolean hasNext () {
		return this.iterator.hasNext();
	}

	public TmNode next () {
		return (TmNode) this.iterator.next();
	}

	public void remove () {
		this.iterator.remove();
	}

}
