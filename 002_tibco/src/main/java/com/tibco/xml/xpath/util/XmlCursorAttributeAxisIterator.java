/*
 * Walks an element's attributes in order, returning one cursor clone per attribute. Callers use
 * create, which returns Iterators.EMPTY for non-elements and for elements without attributes. The
 * private constructor therefore runs only when hasAttributes is true, and it throws
 * RuntimeException if moveToFirstAttribute still fails. Each next clones the current position and
 * then advances with moveToNextAttribute; current becomes null after the last attribute.
 */
package com.tibco.xml.xpath.util;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

public class XmlCursorAttributeAxisIterator implements Iterator {

	private XmlCursor current;
	
	/**
	 * Constructor for XmlCursorAttributeAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	private XmlCursorAttributeAxisIterator(XmlCursor cursor, XmlNodeTest nodeTest) {

		super();
		
		this.current = (XmlCursor) cursor.clone();
		// Reached only through create after hasAttributes returned true, so a failure here means
		// the cursor contradicts its own hasAttributes.
		if (!this.current.moveToFirstAttribute()) {
			
			throw new RuntimeException();
			
		}
		
	}
	
	/**
	 * Create XmlCursorAttributeAxisIterator, taking account of whether node supports attributes at all.
	 * 
	 * @param cursor
	 * @param nodeTest
	 * @return
	 */
	public static Iterator create(XmlCursor cursor, XmlNodeTest nodeTest) {
		
		// Both non-element nodes and elements without attributes get the same shared empty
		// iterator, not a new instance.
		if (cursor.getNodeKind() == XmlNodeKind.ELEMENT) {
		
			if (cursor.hasAttributes()) {
			
				return new XmlCursorAttributeAxisIterator(cursor, nodeTest);
				
			} else {
				
				return Iterators.EMPTY;
				
			}
			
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

		XmlCursor next =  (XmlCursor) this.current.clone();
		
		// Advancing after the clone keeps already returned cursors fixed. With current null, a
		// further next fails on the clone call, so hasNext must be checked first.
		if (!this.current.moveToNextAttribute()) {
			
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
