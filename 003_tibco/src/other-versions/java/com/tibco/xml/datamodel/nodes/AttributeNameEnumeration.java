/*
 * Enumerates the ExpandedName of each attribute in a singly linked chain, following m_nextSibling
 * from the given start until it reaches null; a null start gives an empty enumeration.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Enumeration;
import java.util.NoSuchElementException;


class AttributeNameEnumeration implements Enumeration {
    
    private Attribute nextAttribute;
    
    public AttributeNameEnumeration(Attribute nextAttribute) {
        this.nextAttribute = nextAttribute;
    }

    public boolean hasMoreElements() {
        return nextAttribute != null;
    }

    public Object nextElement() {
        if (nextAttribute != null) {
            ExpandedName n = nextAttribute.name;
            // The cast requires every sibling in the chain to be an Attribute.
            nextAttribute = (Attribute)nextAttribute.m_nextSibling;
            return n;
        }
        else {
            throw new NoSuchElementException();
        }
    }

}
