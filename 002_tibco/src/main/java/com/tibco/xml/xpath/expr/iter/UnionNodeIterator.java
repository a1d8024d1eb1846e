/*
 * Merges two node iterators into one, holding at most one pending node from each side and emitting
 * whichever the compare result selects; nodes that compare equal are emitted once, and remove is
 * not supported.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.xml.data.primitive.XmlTreeNode2;

import java.util.Iterator;
import java.util.NoSuchElementException;

class UnionNodeIterator implements Iterator
{
    private final Iterator first;
    private final Iterator second;
    /**
     * Lookahead slots: a node pulled from its source but not yet returned waits here, with null
     * meaning the slot is empty.
     */
    private XmlTreeNode2 firstNode = null;
    private XmlTreeNode2 secondNode = null;

    public UnionNodeIterator(Iterator first, Iterator second)
    {
        this.first = first;
        this.second = second;
    }

    public boolean hasNext()
    {
        // Buffered slots are checked first, since a pending node can no longer be seen through its
        // source iterator.
        return firstNode != null || secondNode != null || first.hasNext() || second.hasNext();
    }

    public Object next()
    {
        // Refill only an empty slot; a null element leaves it empty, and an element that is not an
        // XmlTreeNode2 throws UnsupportedOperationException.
        if (firstNode == null && first.hasNext()) {
            Object o = first.next();
            if (o != null) {
                if (!(o instanceof XmlTreeNode2)) {
                    throw new UnsupportedOperationException();
                }
                firstNode = (XmlTreeNode2)o;
            }
        }
        if (secondNode == null && second.hasNext()) {
            Object o = second.next();
            if (o != null) {
                if (!(o instanceof XmlTreeNode2)) {
                    throw new UnsupportedOperationException();
                }
                secondNode = (XmlTreeNode2)o;
            }
        }
        if (firstNode != null) {
            if (secondNode != null) {
                // compare must return exactly -1, 0 or 1, otherwise RuntimeException is thrown;
                // e.g. if A.compare(B) is 1, A is returned and B stays buffered for the next call.
                switch (firstNode.compare(secondNode)) {
                case -1: {
                    XmlTreeNode2 result = secondNode;
                    secondNode = null;
                    return result;
                }
                case 0: {
                    XmlTreeNode2 result = firstNode;
                    firstNode = null;
                    secondNode = null;
                    return result;
                }
                case 1: {
                    XmlTreeNode2 result = firstNode;
                    firstNode = null;
                    return result;
                }
                }
                throw new RuntimeException();
            }
            XmlTreeNode2 result  = firstNode;
            firstNode = null;
            return result;
        }
        if (secondNode != null) {
            XmlTreeNode2 result = secondNode;
            secondNode = null;
            return result;
        }
        throw new NoSuchElementException();
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

}
