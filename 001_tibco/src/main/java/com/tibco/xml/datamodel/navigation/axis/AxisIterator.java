package com.tibco.xml.datamodel.navigation.axis;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An Axis implementation as an iterator interface.
 */
public abstract class AxisIterator implements Iterator, Axis {
	/**
	 * nextNode is the lookahead used by hasNext(); current is the node last returned by next(), or
	 * null once it has been removed.
	 */
	private XiNode nextNode;
    private XiNode current = null;
	    
	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		return nextNode != null;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	public Object next() throws NoSuchElementException {
		if (nextNode != null) {
	        current = nextNode;
			// This calls the abstract Axis step next(XiNode), not this iterator's next(); the
			// overload is chosen by the argument.
			nextNode = next(nextNode);
	        return current;
		}
		throw new NoSuchElementException();
	}
	
    /**
     * Removes the last element returned by {@link #next()} from its parent,
     * as a namespace, an attribute or a child depending on its node kind.
     */
    public void remove() throws IllegalStateException {
        if (current != null) {
            XmlNodeKind nokd = current.getNodeKind();
            if (nokd.equals(XmlNodeKind.NAMESPACE)) {
                current.getParentNode().removeNamespace(current.getPrefix());
            } else if (nokd.equals(XmlNodeKind.ATTRIBUTE)) {
                current.getParentNode().removeAttribute(current.getName());
            } else {
                current.getParentNode().removeChild(current);
            }
            // Clearing current makes a second remove() throw IllegalStateException until next() is
            // called again.
            current = null;
        } else {
            throw new IllegalStateException();
        }
    }
    
    

	/**
	 * Returns the first node of this axis, starting from the given node.
     * See {@link Axis}
	 */
	public abstract XiNode prime(XiNode n);
	
	/**
	 * Assumes prime(n) has been called first, then
	 * subsequent calls to next(x) where x was the return value
	 * of the last call to next(), and prime(n) was the first.
	 * @param n The last node returned by this Axis's next() or prime() implementation.
     * See {@link Axis}
	 * @return The next node or null if none.
	 */
	public abstract XiNode next(XiNode n);
	
	/**
	 * Constructor. 
	 * @param n Start iterating from n.
	 */
	public AxisIterator(XiNode n) {
		// A null start node skips prime() and leaves the iterator empty. prime() runs inside this
		// constructor, before a subclass's own field initialisers, so it must not rely on them.
		if (n != null) {
			nextNode = prime(n);
		}
	}
    
}
