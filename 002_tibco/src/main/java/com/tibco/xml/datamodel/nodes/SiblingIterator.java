package com.tibco.xml.datamodel.nodes;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <code>Iterator</code> over node siblings.
 */
class SiblingIterator implements Iterator {

    /**
     * The next item.
     */
    private XiDefaultNode nextNode;

    /**
     * The last item returned. Will be <code>null</code> if there is none.
     */
    private XiDefaultNode lastReturned = null;

    /**
     * Construct from the first item to return.
     * 
     * @param first the first item.
     */
    public SiblingIterator(XiDefaultNode first) {
        this.nextNode = first;
    }

    public boolean hasNext() {
        if (nextNode != null) {
            return true;
        } else {
            return false;
        }
    }

    public Object next() throws NoSuchElementException {
        if (nextNode != null) {
            XiDefaultNode next = nextNode;
            lastReturned = next;
            // The cursor moves past the returned node before the node is handed out, so removing
            // it does not break the iteration.
            nextNode = next.m_nextSibling;
            return next;
        } else {
            throw new NoSuchElementException();
        }
    }

    /**
     * Allowed once per next(); a second call throws. The returned node must still have a parent.
     */
    public void remove() throws IllegalStateException {
        if (lastReturned != null) {
            lastReturned.m_parent.removeChild(lastReturned);
            lastReturned = null;
        } else {
            throw new IllegalStateException();
        }
    }
}
