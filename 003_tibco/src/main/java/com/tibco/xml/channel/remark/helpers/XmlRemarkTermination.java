/*
 * Acts as a sink that accepts every remark severity and discards it. Each of the five
 * XmlRemarkHandler methods ignores its arguments and returns without throwing. XmlRemarkTracer
 * uses a new instance as its downstream handler before one is set, and again when null is passed,
 * so its forwarding calls never need a null check.
 */
package com.tibco.xml.channel.remark.helpers;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Has no fields, so all instances behave the same. The SAXException clauses come from the
 * interface and are never thrown by this class.
 */
public class XmlRemarkTermination implements XmlRemarkHandler {

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#fatalError(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void fatalError(XmlContext context, Locator location, Exception code,
                           String message) throws SAXException {
        // Empty.
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#error(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void error(XmlContext context, Locator location, Exception code,
                             String message) throws SAXException {
        // Empty.
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#warning(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void warning(XmlContext context, Locator location, Exception code,
                               String message) throws SAXException {
        // Empty.

    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#info(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void info(XmlContext context, Locator location, Exception code,
                            String message) throws SAXException {
        // Empty.
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#remark(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void remark(XmlContext context, Locator location, Exception code,
                              String message) throws SAXException {
        // Empty.
    }

}
