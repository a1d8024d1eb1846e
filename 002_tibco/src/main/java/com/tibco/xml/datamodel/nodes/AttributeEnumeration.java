/*
 * Walks a linked chain of Attribute nodes, returning each attribute's ExpandedName instead of the
 * node; the walk ends when a sibling link is null.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class AttributeEnumeration implements Enumeration {

    private Attribute nextAttribute;

    /**
     * Enumerates the names of a chain of attributes, following their sibling links.
     */
    public AttributeEnumeration(Attribute firstAttribute) {
        nextAttribute = firstAttribute;
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasMoreElements() {
        return nextAttribute != null;
    }

    /**
     * {@inheritDoc}
     */
    public Object nextElement() {
        if (nextAttribute != null) {
            ExpandedName name = nextAttribute.name;
            // Moves ahead before returning. The cast means every node reached through
            // m_nextSibling must be an Attribute, or a ClassCastException is thrown.
            nextAttribute = (Attribute) nextAttribute.m_nextSibling;
            return name;
        } else {
            throw new NoSuchElementException();
        }
    }

}
