/*
 * Each script element kind implements execute, which receives its element together with the
 * variable access, running context and output site.
 */
package com.tibco.xml.xmlscript;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The behaviour of one script element.
 */
public interface XPLScriptElement
{
    public void execute(Element elem, XPLScriptAccess access, XPLScriptContext context,
            XPLScriptSite site) throws XmlScriptException, SAXException;
}
