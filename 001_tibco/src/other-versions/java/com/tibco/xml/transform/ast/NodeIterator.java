/*
 * Adapts a java.util.Iterator to OptionalValue: isPresent checks for a next element, getValue
 * advances and casts it to MutableNode, and clearValue removes the element getValue last returned.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.MutableNode;
import com.tibco.xml.transform.node.OptionalValue;

import java.util.Iterator;

final class NodeIterator implements OptionalValue {

		private final Iterator iterator;

		public boolean isPresent() {
			return iterator.hasNext();
		}

		public MutableNode getValue() {
			return (MutableNode)iterator.next();
		}

		public void clearValue() {
			iterator.remove();
		}

		public NodeIterator(final Iterator iterator) {
			this.iterator = iterator;
		}
	}
