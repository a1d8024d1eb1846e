package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

public class XmlCursorFollowingAxisIterator implements Iterator {

	private XmlCursor current;
	
	/**
	 * Constructor for XmlCursorFollowingAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	private XmlCursorFollowingAxisIterator(XmlCursor cursor, XmlNodeTest nodeTest) {

		super();
		
		// Starting from the next sibling skips the starting node's own descendants, which are not
		// on the following axis.
		this.current = (XmlCursor) cursor.clone();
		while (!this.current.moveToFollowingSibling()) {
			
			if (!this.current.moveToParent()) {
				this.current = null;
				break;
			}
			
		}
		
	}
	
	/**
	 * Create XmlCursorFollowingAxisIterator.
	 * 
	 * @param cursor
	 * @param nodeTest
	 * @return
	 */
	public static Iterator create(XmlCursor cursor, XmlNodeTest nodeTest) {
		
		return new XmlCursorFollowingAxisIterator(cursor, nodeTest);
		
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

		// The clone is returned; current then steps ahead in place: to its first child, else its
		// next sibling, else the next sibling of its nearest ancestor that has one.
		XmlCursor next = (XmlCursor) this.current.clone();
		
		this.current.getNodeKind();
		
		// descend to the first child, else go to the next sibling, else to an ancestor's next sibling
		if (!this.current.moveToFirstChild()) {
			
			while (!this.current.moveToFollowingSibling()) {
				
				if (!this.current.moveToParent()) {
					this.current = null;
					break;
				}

			}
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
