package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XPLScriptAccess;
import com.tibco.xml.xmlscript.XPLScriptContext;
import com.tibco.xml.xmlscript.XPLScriptElement;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.w3c.dom.Element;

/**
 * Implements a no-op element.
 */
public class NoOpElement implements XPLScriptElement
{
    /**
     * Executes a noop element.
     */
    public void execute(Element elem, XPLScriptAccess access, XPLScriptContext context, XPLScriptSite site) throws XmlScriptException
    {
       
    }

}
