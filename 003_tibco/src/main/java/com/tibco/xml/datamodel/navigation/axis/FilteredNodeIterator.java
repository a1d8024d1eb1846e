package com.tibco.xml.datamodel.navigation.axis;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A filter for node iteration, which takes a navigation axis and a test and returns the matching nodes along that axis.
 */
public class FilteredNodeIterator implements Iterator {
    
    /**
     * The next node to return. This may be null, meaning there are no more nodes to return.
     */
    private XiNode nextNode;
	
    /**
     * Last node returned.
     */
	private XiNode lastNode=null;
    
	/**
	 * Raw axis that first() and next2() walk. Every node it yields passes through test before it
	 * is exposed.
	 */
	private final AxisStep step;
    
	private final XmlNodeTest test;
	
	/**
	 * @param node the node to start from
	 * @param step the axis to walk along
	 * @param test the test the returned nodes must match
	 */
    public FilteredNodeIterator(XiNode node, AxisStep step, XmlNodeTest test) {
        this.step = step;
        this.test = test;
        // The first match is looked up eagerly. When nothing matches, construction walks the whole
        // axis.
        this.nextNode = findMatch(step.first(node));
    }

    
    /*******************************************************************
	 * java.util.Iterator implementation
	 *******************************************************************/
    /**
     * Returns true if the iteration has more elements. (In other words, 
     * returns true if next would return an element rather than throwing 
     * an exception.)
     * 
     * @return  true if there is a next node in the iteration
     */
    public boolean hasNext() {
        return nextNode != null;
    }

    /**
     * Returns the next element in the iteration.
     * 
     * @return  the next node in the iteration
     * @exception NoSuchElementException iteration has no more elements.
     */
    public Object next() {
    	if (nextNode != null) {
			lastNode = nextNode;
			// Step along the raw axis from the node just returned, then skip non-matching nodes.
			// This keeps nextNode either null or a node that passes test.
			nextNode = findMatch(step.next2(nextNode));
			return lastNode;
		}
		throw new NoSuchElementException();
    }

    /**
     * Removes the current node (the one returned by the last next() call) from the source document.
     * 
     * @exception IllegalStateException if remove is called before next() or twice in a row
     */
    public void remove() {
    	if (lastNode != null) {	
			XmlNodeKind nk = lastNode.getNodeKind();
			// Namespaces and attributes are removed from the parent by prefix or by name, since
			// they are not children.
			if (nk.equals(XmlNodeKind.NAMESPACE)) {
				lastNode.getParentNode().removeNamespace(lastNode.getPrefix());
			} else if (nk.equals(XmlNodeKind.ATTRIBUTE)) {
				lastNode.getParentNode().removeAttribute(lastNode.getName());
			} else {
				lastNode.getParentNode().removeChild(lastNode);
			}
			// A second remove() without a next() in between now throws.
			lastNode = null;
			return;
        }
        throw new IllegalStateException();
    }
    
    /**
     * Find the first node matching the test, starting with and including node.
     */
    private XiNode findMatch(XiNode node) {
        // The starting node itself is tested. The loop ends at the first null from next2, which
        // marks the end of the axis.
        for (; node!=null; node=step.next2(node)) {
        	if (test.matches(node)) {
        		return node;
        	}
        }
        return null;
    }
}
