package com.tibco.xml.xmlscript;

import com.tibco.xml.data.context.XmlContext;

import org.w3c.dom.Node;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Where a script's output and messages go.
 */
public interface XPLScriptSite
{
    public void process(Node node) throws SAXException;

    public void error(XmlContext context, Locator locator, Exception e, String message)
            throws SAXException;

    public void warning(XmlContext context, Locator locator, Exception e, String message)
            throws SAXException;

    public void info(XmlContext context, Locator locator, Exception e, String message)
            throws SAXException;

    public void remark(XmlContext context, Locator locator, Exception e, String message)
            throws SAXException;
}
