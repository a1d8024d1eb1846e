/*
 * Walks the sibling chain from a start node and yields only Element nodes whose expanded name
 * matches one fixed name. The next match is always held in advance: the constructor searches from
 * the start node itself, and each next() returns that match and then searches on from its
 * following sibling. remove() detaches the node most recently returned, through its parent.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the element siblings, starting at a given node, that have
 * the given name.
 */
class NamedSiblingIterator implements Iterator {

    private final ExpandedName name;

    private XiDefaultNode next;

    private XiDefaultNode last = null;

    public NamedSiblingIterator(XiDefaultNode next, ExpandedName name) {
        this.next = findMatchingSibling(next, name);
        this.name = name;
    }

    /**
     * Returns firstSibling itself when it matches, otherwise the first matching Element after it,
     * or null when the chain ends; non-element nodes are skipped.
     */
    private static XiDefaultNode findMatchingSibling(XiDefaultNode firstSibling,
                                                ExpandedName siblingName) {
        XiDefaultNode sibling = firstSibling;
        while (sibling != null) {
            if (sibling instanceof Element) {
                final Element element = (Element)sibling;
                final ExpandedName nodeName = element.expandedName;
                // first test by reference to avoid unnecessary calls to equals
                if (nodeName == siblingName) {
                    break;
                }
                if (nodeName.equals(siblingName)) {
                    break;
                }
            }
            sibling = (XiDefaultNode) sibling.m_nextSibling;
        }
        return sibling;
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
            // The look-ahead is found before remove() can detach last, so removing the returned
            // node does not lose the place in the chain.
            next = findMatchingSibling((XiDefaultNode) next.m_nextSibling, name);
            return last;
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove() throws IllegalStateException {
        if (last != null) {
            last.m_parent.removeChild(last);
            // Cleared so that a second remove() without a new next() throws.
            last = null;
        } else {
            throw new IllegalStateException();
        }
    }
}
