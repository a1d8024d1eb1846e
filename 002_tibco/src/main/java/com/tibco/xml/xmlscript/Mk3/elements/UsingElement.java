/*
 * Implements a script element that makes a global node variable the context's current node. The
 * name attribute is read as a qualified name, and its prefix is resolved against the namespaces in
 * scope at the element. The node stored under that namespace URI and local name is then looked up
 * through the script access and set on the context.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XplConstants;
import com.tibco.xml.xmlscript.XPLScriptAccess;
import com.tibco.xml.xmlscript.XPLScriptContext;
import com.tibco.xml.xmlscript.XPLScriptElement;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UsingElement implements XPLScriptElement {
    public void execute(
        Element element,
        XPLScriptAccess scriptAccess,
        XPLScriptContext context,
        XPLScriptSite site)
            throws XmlScriptException {
        
        XmlCursor cursor = new XmlCursor4DOM(element);
        String name = cursor.getAttributeStringValue(XplConstants.NAME_ATTRIBUTE);

        // A missing or empty name attribute fails here, before any name resolution or context
        // change.
        if (name == null || name.length() == 0) {
            throw new MissingAttributeException(XplConstants.NAME_ATTRIBUTE, element);
        }
        
        QName qName = new QName(name);
        // The cursor on the element supplies the in-scope namespace bindings, so a name like v:doc
        // resolves through the v prefix declared on this element or its ancestors.
        ExpandedName exName = qName.getExpandedName(cursor);
        Node node = scriptAccess.getGlobalNodeVar(exName.getNamespaceURI(), exName.getLocalName());
        // The looked-up node is set as is, with no check here.
        context.setCurrentNode(node);
    }
}
