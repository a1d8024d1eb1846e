package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <code>Iterator</code> over node children with a particular name.
 */
class NamedChildIterator implements Iterator {

    /**
     * The name of interest. Only elements matching this name will be returned.
     */
    private final ExpandedName m_name;
    
    /**
     * The last element to be be returned by this iterator. Will
     * be <code>null</code> if none have been returned.
     */
    private XiDefaultNode lastReturned = null;

    /**
     * The next item to be returned if any.
     */
    private XiDefaultNode nextMatch;

    /**
     * Construct from the first item to return.
     * 
     * @param first the first item.
     * @param name the name of child nodes to return.
     */
    public NamedChildIterator(XiDefaultNode first, ExpandedName name) {
        // The first match is found eagerly, so hasNext is correct before any call to next.
        this.nextMatch = findMatch(first, name);
        m_name = name;
    }

    private static XiDefaultNode findMatch(XiDefaultNode node, ExpandedName name) {
        XiDefaultNode nextNode = node;
        while (nextNode != null) {
            // Non-element siblings are skipped; only elements have names to compare.
            if(nextNode instanceof Element){
                Element next = (Element) nextNode;
                ExpandedName itemName = next.name;
                // identity check first, then equality
                if (itemName == name || itemName.equals(name)) {
                    break;
                }
            }
            nextNode = nextNode.m_nextSibling;
        }
        return nextNode;
    }

    public boolean hasNext() {
        if (nextMatch != null) {
            return true;
        } else {
            return false;
        }
    }

    public Object next() throws NoSuchElementException {
        if (nextMatch != null) {
            XiDefaultNode next = nextMatch;
            lastReturned = next;
            // The next match is found before the returned node can be removed, so remove() does
            // not lose the position.
            nextMatch = findMatch(nextMatch.m_nextSibling, m_name);
            return next;
        } else {
            throw new NoSuchElementException();
        }
    }

    public void remove() throws IllegalStateException {
        // Allowed once per next(); a second call throws. The returned node must still have a
        // parent.
        if (lastReturned != null) {
            lastReturned.m_parent.removeChild(lastReturned);
            lastReturned = null;
        } else {
            throw new IllegalStateException();
        }
    }
}
