/*
 * Implements a container script element with no behaviour of its own: it only asks the context to
 * run the element's children, ignoring the script access and site arguments.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XPLScriptAccess;
import com.tibco.xml.xmlscript.XPLScriptContext;
import com.tibco.xml.xmlscript.XPLScriptElement;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Handles the xp:script element
 */
public class ScriptElement implements XPLScriptElement {

    /**
     * @see com.tibco.xml.xmlscript.XPLScriptElement#execute(org.w3c.dom.Element, com.tibco.xml.xmlscript.XPLScriptAccess, com.tibco.xml.xmlscript.XPLScriptContext, com.tibco.xml.xmlscript.XPLScriptSite)
     */
    public void execute(
        Element element,
        XPLScriptAccess scriptAccess,
        XPLScriptContext context,
        XPLScriptSite site)
            throws XmlScriptException, SAXException {
        
        // No attributes are read, so any attributes on the element have no effect; exceptions from
        // the children propagate unchanged to the caller.
        context.executeChildren(element);
    }
}
