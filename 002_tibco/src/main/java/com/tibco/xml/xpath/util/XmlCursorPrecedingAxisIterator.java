package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Yields nodes before the starting node in reverse document order and skips its ancestors.
 */
public class XmlCursorPrecedingAxisIterator implements Iterator {

	// Cursor to our ancestor, to ensure we never move past this
	private XmlCursor ancestor;
	
	private XmlCursor current;	
	
	/**
	 * Constructor for XmlCursorPrecedingAxisIterator
	 * 
	 * @param cursor
	 * @param nodeTest
	 */
	private XmlCursorPrecedingAxisIterator(XmlCursor cursor, XmlNodeTest nodeTest) {

		super();
		
		// clone cursor and move to parent, give us ancestor cursor
		this.ancestor = (XmlCursor)cursor.clone();
		// ancestor tracks the nearest ancestor not yet passed. Reaching it means the walk has left
		// a subtree, and that node must be skipped.
		this.ancestor.moveToParent();
		
		// clone cursor again, this cursor is result
		this.current = (XmlCursor) cursor.clone();
		if (!moveToPrecedingNode(current)) {
			
			this.current = null;
			
		}

	}
	
	/**
	 * Create XmlCursorPrecedingAxisIterator.
	 * 
	 * @param cursor
	 * @param nodeTest
	 * @return
	 */
	public static Iterator create(XmlCursor cursor, XmlNodeTest nodeTest) {

		return new XmlCursorPrecedingAxisIterator(cursor, nodeTest);
		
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

		XmlCursor next = (XmlCursor) this.current.clone();
			
		if (!moveToPrecedingNode(this.current)) {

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
	
	private boolean moveToPrecedingNode(XmlCursor node) {
		// if cursor is document node, return false
		if (node.getNodeKind() != XmlNodeKind.DOCUMENT) {
			
			// move to preceding sibling, traverse to the leaf of that sibling:
			if (node.moveToPrecedingSibling()) {
				
				// The node just before a subtree in reverse document order is its last, deepest
				// descendant. For siblings A(B, C(D)) then X, stepping back from X lands on D,
				// then C, B, A.
				moveToDeepestLastChild(node);
				return true;
				
			// move to parent if we aren't already at the ancestor,
			// return the parent:
			} else {
				
				node.moveToParent();
				
				// A parent reached this way is a preceding node unless it is an ancestor of the
				// start. This check relies on equals telling whether two cursors are on the same
				// node.
				if (!node.equals(this.ancestor)) {
					
					return true;
			
				// else, move ancestor to parent as well unless it is the document node, and retry
				} else {
					
					// The ancestor is skipped: the marker moves one level up so the next ancestor
					// is recognised, then the search continues from this node's preceding sibling.
					// Each skipped ancestor adds one level of recursion.
					if (this.ancestor.getNodeKind() != XmlNodeKind.DOCUMENT) {
						
						this.ancestor.moveToParent();
						
					}

					return moveToPrecedingNode(node);
					
				}
				
			}
		} else {
			
			return false;
			
		}

	}
	
	/**
	 * Follows last children down to a leaf; a node without children is left where it is.
	 */
	private static void moveToDeepestLastChild(XmlCursor node) {
		
		// move to last child of XmlCursor recursively, traverse to the leaf.
		if (node.hasChildren()) {

			if (node.moveToLastChild()) {

				moveToDeepestLastChild(node);
		
			}
		}
		
	}

}
