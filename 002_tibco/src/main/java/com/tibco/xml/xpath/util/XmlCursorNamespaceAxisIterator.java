/*
 * Yields the namespace nodes of an element, each as a cursor clone, in the order
 * moveToNextNamespace gives them. Callers use create, which returns Iterators.EMPTY for any
 * non-element. For an element, the constructor itself handles the case of no namespaces by leaving
 * current null rather than throwing. Each next clones and then advances.
 */
package com.tibco.xml.xpath.util;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

public class XmlCursorNamespaceAxisIterator implements Iterator {

	private XmlCursor current;
	
	/**
	 * Constructor for XmlCursorNamespaceAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	private XmlCursorNamespaceAxisIterator(XmlCursor cursor, XmlNodeTest nodeTest) {

		super();
		
		this.current = (XmlCursor)cursor.clone();
		// Unlike the attribute axis, no has-namespaces check comes first. A failed move just
		// yields an empty iterator.
		if (!this.current.moveToFirstNamespace()) {

			this.current = null;
			
		}
		
	}
	
	/**
	 * Create XmlCursorNamespaceAxisIterator, taking account of namespace only being supported by elements
	 * 
	 * @param cursor
	 * @param nodeTest
	 * @return
	 */
	public static Iterator create(XmlCursor cursor, XmlNodeTest nodeTest) {
		
		// Only elements reach the constructor; every other node kind gets the shared empty
		// iterator.
		if (cursor.getNodeKind() == XmlNodeKind.ELEMENT) {
		
			return new XmlCursorNamespaceAxisIterator(cursor, nodeTest);
				
		} else {
			
			return Iterators.EMPTY;
			
		}
		
	}

    /**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		
		if (this.current != null) {
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next() {

		// The clone is returned before current moves, so earlier results stay on their namespace
		// nodes.
		XmlCursor next =  (XmlCursor) this.current.clone();
		
		if (!this.current.moveToNextNamespace()) {
			
			this.current = null;
			
		}
		
		return next;
		
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		
		throw new UnsupportedOperationException();
		
	}

}
