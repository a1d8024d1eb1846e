/*
 * Adapts a plain iterator to the Action interface, casting each element to Node2, so a non-node
 * element fails with ClassCastException on next.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.Action;
import com.tibco.xml.transform.node.Node2;

import java.util.Iterator;

final class ItemIterator2 implements Action {
	private final Iterator iterator;

	public boolean hasNext() {
		return this.iterator.hasNext();
	}

	public Node2 next() {
		return (Node2)this.iterator.next();
	}

	public void remove() {
		this.iterator.remove();
	}

	public ItemIterator2(Iterator iterator) {
		this.iterator = iterator;
	}
}
