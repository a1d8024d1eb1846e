/*
 * Iterates a node and then each node reached through m_nextSibling, with no filtering; a null
 * start gives an empty iteration. next() advances before it returns, and remove() detaches the
 * last returned node through its parent, once per next().
 */
package com.tibco.xml.datamodel.nodes;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over a node and its following siblings.
 */
class SiblingIterator implements Iterator {

    private XiDefaultNode next;

    private XiDefaultNode last = null;

    public SiblingIterator(XiDefaultNode next) {
        this.next = next;
    }

    @Override
    public boolean hasNext() {
        if (next != null) {
            return true;
        }
        return false;
    }

    @Override
    public Object next() throws NoSuchElementException {
        if (next != null) {
            last = next;
            next = next.m_nextSibling;
            return last;
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove() throws IllegalStateException {
        if (last != null) {
            last.m_parent.removeChild(last);
            last = null;
        } else {
            throw new IllegalStateException();
        }
    }
}
