/*
 * Iterates over sibling Element nodes whose name equals a given ExpandedName and skips all other
 * nodes. The next match is looked up ahead of time, in the constructor and in next(), so hasNext
 * is a plain null check. Because of that, remove() can detach the returned element from its parent
 * without disturbing the walk.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Iterator;
import java.util.NoSuchElementException;

class  XiChildAxisNameTestIterator implements Iterator
{
    private XiDefaultNode next;
    private XiDefaultNode last = null;
    private final ExpandedName name;

    // first element at or after node (in sibling order) with the given name, or null
    private static XiDefaultNode findMatchingSibling(XiDefaultNode node, ExpandedName name)
    {
        for (; node!=null; node=node.m_nextSibling) {
            if (node instanceof Element) {
                Element element=(Element)node;
                ExpandedName elementName=element.name;
                // Identity is compared first as a shortcut for shared name instances, and equals
                // covers distinct but equal names. For example, with siblings a, text, b, a and
                // name a, the first and fourth nodes match.
                if (elementName==name || elementName.equals(name)) {
                    return node;
                }
            }
        }
        return null;
    }

    public boolean hasNext()
    {
        return next != null;
    }

    public Object next()
        throws NoSuchElementException
    {
        if (next!=null) {
            last=next;
            // The search resumes after the node just returned, so that node is never found again.
            next=findMatchingSibling(next.m_nextSibling,name);
            return last;
        } else {
            throw new NoSuchElementException();
        }
    }

    public void remove()
        throws IllegalStateException
    {
        // Resetting last allows only one remove per call to next.
        if (last!=null) {
            last.m_parent.removeChild(last);
            last=null;
        } else {
            throw new IllegalStateException();
        }
    }

    public XiChildAxisNameTestIterator(XiDefaultNode first, ExpandedName name)
    {
        this.next=findMatchingSibling(first,name);
        this.name=name;
    }
}
