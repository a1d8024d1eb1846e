/*
 * Enumerates the ExpandedName of an attribute and of each attribute that follows it, by walking
 * the m_nextSibling chain. A null start gives an empty enumeration, and reading past the end
 * throws NoSuchElementException.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class XiNodeNameEnum implements Enumeration {
    private Attribute current;

    public boolean hasMoreElements() {
        return current != null;
    }

    public Object nextElement() {
        if (current != null) {
            ExpandedName result = current.name;
            // Each sibling must be an Attribute, otherwise the cast fails.
            current = (Attribute) current.m_nextSibling;
            return result;
        }
        throw new NoSuchElementException();
    }

    public XiNodeNameEnum(Attribute attribute) {
        this.current = attribute;
    }
}
