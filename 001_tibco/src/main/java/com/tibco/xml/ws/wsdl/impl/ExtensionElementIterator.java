/*
 * Iterates the extension elements of an ExtensionPoint by walking its node's children, skipping
 * non-element nodes and elements in the WSDL 1.1 namespace. Each step hands out the wrapper at the
 * same position in a list, so the list must hold one wrapper per such child, in document order.
 * remove deletes both the last returned child and its wrapper.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

class ExtensionElementIterator implements Iterator {

    protected ExtensionPoint m_parent;

    protected XiNode m_next;

    protected XiNode m_last;

    protected List m_elements;

    /**
     * Index in m_elements of the wrapper for m_next, which is one past the wrapper last returned.
     */
    protected int m_index;

    /**
     * Returns <tt>true</tt> if the iteration has more elements.
     */
    public boolean hasNext() {
        return (m_next != null);
    }

    /**
     * Returns the next element in the iteration.
     *
     */
    public Object next() {
        if (m_next == null)
            throw new NoSuchElementException();
        m_last = m_next;
        // The sibling is read before remove can detach m_last, so removing that node does not
        // break the walk.
        m_next = m_next.getNextSibling();
        getNextExtensionElement();
        return getWrapperForNode(m_last, false);
    }

    public void remove() {
        if (m_last == null)
            throw new IllegalStateException();
        m_parent.getNode().removeChild(m_last);
        getWrapperForNode(m_last, true);
        m_last = null;
    }

    // Skips to the next element that is not in the WSDL namespace
    protected void getNextExtensionElement() {
        while (m_next != null) {
            if (m_next.getNodeKind() == XmlNodeKind.ELEMENT
                    && !"http://schemas.xmlsoap.org/wsdl/".equals(m_next.getName().getNamespaceURI())) {
                return;
            }
            m_next = m_next.getNextSibling();
        }
    }

    protected Object getWrapperForNode(XiNode node, boolean remove) {
        int i = m_index;
        if(remove) {
            // After two next calls m_index is 2, so the wrapper just returned is at index 1.
            // Stepping the index back lets the following next read the entry that slid into its
            // place.
            i--;
            Object o = m_elements.remove(i);
            m_index--;
            return o;
        }
        m_index++;
        return m_elements.get(i);
    }
    
    ExtensionElementIterator(ExtensionPoint parent, List elements) {
        this.m_parent = parent;
        this.m_elements = elements;
        m_next = parent.getNode().getFirstChild();
        getNextExtensionElement();
        this.m_index = 0;
    }
}
