package com.tibco.xml.channel.remark.helpers;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * <p>The XmlRemarkTermination class is an implementation of the XmlRemarkHandler that silently discards every remark it receives.</p>
 * <p>Note that this component can be directly instantiated.</p>
 */
public class XmlRemarkTermination implements XmlRemarkHandler {

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#fatalError(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void fatalError(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // toss	
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#error(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void error(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // toss	
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#warning(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void warning(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // toss	
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#info(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void info(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // toss	
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#remark(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void remark(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // toss	
    }
}
