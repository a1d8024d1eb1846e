/*
 * Adapts a plain Iterator to the step iterator type, casting each element to a location step;
 * remove passes straight through, so it changes the backing collection.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlNavigatorLocationStep;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterator;

import java.util.Iterator;

final class XmlNavigatorLocationStepIteratorOnIterator implements XmlNavigatorLocationStepIterator {
	
	private final Iterator delegate;
	
	public void remove() {
		delegate.remove();
	}

	public boolean hasNext() {
		return delegate.hasNext();
	}

	public XmlNavigatorLocationStep next() {
		return (XmlNavigatorLocationStep) delegate.next();
	}

	public XmlNavigatorLocationStepIteratorOnIterator(Iterator delegate) {
		this.delegate = delegate;
	}
	

}
