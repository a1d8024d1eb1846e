package com.tibco.xml.datamodel.navigation.axis;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Abstract class for axis iterators. 
 */
public abstract class AbstractNodeIterator implements AxisStep, Iterator {
	private XiNode nextNode;
	private XiNode lastNode=null;	// node just returned, used to handle remove

	/**
	 * Constructor.
	 * 
	 * @param start The node to start from.
	 */
	public AbstractNodeIterator(XiNode start) {
		// A null start leaves nextNode null, so the iterator is empty from the outset. first() is
		// called from this constructor before any subclass fields are set, so overrides must not
		// rely on them.
		if (start != null) {
			nextNode = first(start);
		}
	}
	
	/*******************************************************************
	 * java.util.Iterator implementation
	 *******************************************************************/
	/**
	 * Returns true if the iteration has more elements. (In other words, 
	 * returns true if next would return an element rather than throwing 
	 * an exception.)
	 * 
	 * @return	true if there is a next node in the iteration
	 */
	public boolean hasNext() {
		if (nextNode != null) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the next element in the iteration.
	 * 
	 * @return	the next node in the iteration
	 * @exception NoSuchElementException iteration has no more elements.
	 */
	public Object next() throws NoSuchElementException {
		if (nextNode != null) {
			lastNode = nextNode;
			// Look one node ahead so that hasNext() only has to test the stored node.
			nextNode = next2(nextNode);
			return lastNode;
		}
		
		throw new NoSuchElementException();			
	}
	
	/**
	 * Removes the current node (the one returned by the last next() call) from the source document.
	 * 
	 * @exception IllegalStateException	iterator is in inconsistent state
	 *                                  if remove is called before next() or twice in a row
	 *  
	 */
	public void remove() throws IllegalStateException {
		if (lastNode != null) {
			XmlNodeKind nk = lastNode.getNodeKind();
			// Namespaces and attributes are not children, so they are removed from the parent by
			// prefix or by name. Every other kind is removed as a child.
			if (nk.equals(XmlNodeKind.NAMESPACE)) {
				lastNode.getParentNode().removeNamespace(lastNode.getPrefix());
			} else if (nk.equals(XmlNodeKind.ATTRIBUTE)) {
				lastNode.getParentNode().removeAttribute(lastNode.getName());
			} else {
				lastNode.getParentNode().removeChild(lastNode);
			}
			// Clearing lastNode makes a second remove() without a next() in between throw
			// IllegalStateException.
			lastNode = null;
			return;
		}
		
		throw new IllegalStateException();
	}	
}
