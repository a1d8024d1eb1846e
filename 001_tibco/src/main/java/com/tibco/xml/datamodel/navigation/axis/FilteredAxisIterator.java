package com.tibco.xml.datamodel.navigation.axis;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the nodes of an {@link Axis} that match a node test.
 */
public class FilteredAxisIterator implements Iterator {
    /**
     * nextNode is the next matching node, found one step ahead so hasNext() does no work; current
     * is the node last returned by next(), or null once it has been removed.
     */
    private XiNode nextNode;
    private XiNode current = null;
    private final Axis axis;
    private final XmlNodeTest test;
    
    /* (non-Javadoc)
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        return nextNode != null;
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#next()
     */
    public Object next() {
        if (nextNode != null) {
            current = nextNode;
            // The axis steps from nextNode, the node it last gave out, as Axis.next requires. The
            // lookahead is taken before any remove() of current, so stepping never starts from a
            // detached node.
            nextNode = findMatch(axis.next(nextNode));
            return current;
        }
        throw new NoSuchElementException();
    }
    
    /**
     * Removes the last element returned by {@link #next()} from its parent,
     * as a namespace, an attribute or a child depending on its node kind.
     */
    public void remove() {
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
     * Walks the axis past non-matching nodes; returns null when the axis runs out.
     */
    private XiNode findMatch(XiNode theNode) {
        XiNode possibleMatch = theNode;
        while (possibleMatch != null) {
            if (test.matches(possibleMatch)) {
                return possibleMatch;
            }
            possibleMatch = axis.next(possibleMatch);
        }
        return null;
    }
    
    public FilteredAxisIterator(XiNode node, Axis theAxis, XmlNodeTest theTest) {
        axis = theAxis;
        test = theTest;
        // An axis with no matching node leaves nextNode null, so hasNext() is false from the
        // start.
        nextNode = findMatch(theAxis.prime(node));
    }
}
