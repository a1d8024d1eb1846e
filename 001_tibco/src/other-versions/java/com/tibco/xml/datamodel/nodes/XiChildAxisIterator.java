/*
 * Walks a node's children by following the m_nextSibling links from a given first child, and
 * remove() detaches the last returned node from its parent.
 */
package com.tibco.xml.datamodel.nodes;

import java.util.Iterator;
import java.util.NoSuchElementException;

class  XiChildAxisIterator implements Iterator
{
    private XiDefaultNode next;
    private XiDefaultNode last = null;

    public boolean hasNext()
    {
        return (next != null);
    }

    public Object  next()
            throws NoSuchElementException
    {
        // The successor is read before the node is returned, so removing that node afterwards
        // leaves the walk intact.
        if (next!=null) {
            last=next;
            next=next.m_nextSibling;
            return last;
        } else {
            throw new NoSuchElementException();
        }
    }

    public void remove()
            throws IllegalStateException
    {
        // Clearing last makes a second remove without a new next call throw IllegalStateException.
        if (last!=null) {
            last.m_parent.removeChild(last);
            last=null;
        } else {
            throw new IllegalStateException();
        }
    }

    public XiChildAxisIterator(XiDefaultNode next)
    {
        this.next=next;
    }
}
