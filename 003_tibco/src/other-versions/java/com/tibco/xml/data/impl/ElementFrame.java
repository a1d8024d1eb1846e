/*
 * Holds one open element: its parent frame, which forms the stack, the qualified name used for its
 * end tag, and its namespace and local name.
 */
package com.tibco.xml.data.impl;

import com.tibco.xml.data.primitive.ExpandedName;

class ElementFrame
{
    String qualifiedName;
    ElementFrame parent;
    private ExpandedName expandedName;
    String namespaceURI;
    String localName;

    public ElementFrame(ElementFrame outer, ExpandedName expandedName, String namespaceURI, String localName, String qualifiedName)
    {
        this.parent = outer;
        this.expandedName = expandedName;
        this.namespaceURI = namespaceURI;
        this.localName = localName;
        this.qualifiedName = qualifiedName;
    }
    
    public ExpandedName getExpandedName()
    {
        // Frames opened by name strings store no ExpandedName, so one is built here on first
        // request and cached.
        if (expandedName == null)
            expandedName = ExpandedName.makeName(namespaceURI, localName);
        return expandedName;
    }

}
