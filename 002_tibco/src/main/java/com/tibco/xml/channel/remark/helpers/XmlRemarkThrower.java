package com.tibco.xml.channel.remark.helpers;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * <p>The XmlRemarkThrower class is an implementation of the XmlRemarkHandler that throws a SAXException for every fatalError and error call and discards warnings, infos and remarks.</p>
 * <p>Use this component when a component consuming an XmlRemarkHandler channel does not want to handle a XmlRemark.</p>
 * <p>A shared instance is available through the static getInstance call.</p>
 */
public class XmlRemarkThrower implements XmlRemarkHandler {

    /**
     * <p>Gets the single instance of XmlRemarkThrower.</p>
     * 
     * @return the single instance of the XmlRemarkThrower.
     */
    public static XmlRemarkHandler getInstance() {
        // The class holds no state, so the one shared instance can be handed to any number of
        // components.
        return INSTANCE;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#fatalError(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void fatalError(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // Only the exception is kept, as the cause. Context, locator and code are dropped, so the
        // SAXException carries no position or code.
        throw new SAXException(exception);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#error(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void error(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // Errors are treated like fatal errors: both stop processing by throwing.
        throw new SAXException(exception);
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
    
    /**
     * Set during class initialization, which completes before getInstance can run, so getInstance
     * never returns null.
     */
    private static final XmlRemarkHandler INSTANCE = new XmlRemarkThrower();
    
}
