package com.tibco.xml.channel.remark.helpers;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Turns fatalError and error into a SAXException wrapping the code exception, which ends
 * processing at the caller. Warnings, info and remarks are ignored. Context, location and message
 * are never read, so only code reaches the thrown exception.
 */
public class XmlRemarkThrower implements XmlRemarkHandler {

    /**
     * Returns an instance of this handler, as all 
     * instances of this class are equivalent.
     * @return XmlRemarkHandler XmlRemarkHandler.
     */
    public static XmlRemarkHandler getInstance() {
        // The class is stateless, so this single shared instance can be given to any number of
        // suppliers.
        return INSTANCE;
    }
    
    private static final XmlRemarkHandler INSTANCE = new XmlRemarkThrower();

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#fatalError(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void fatalError(XmlContext context, Locator location, Exception code,
                           String message) throws SAXException {
        // The message argument is dropped; the SAXException takes its message from the wrapped
        // code exception.
        throw new SAXException(code);

    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#error(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void error(XmlContext context, Locator location, Exception code,
                             String message) throws SAXException {
        throw new SAXException(code);

    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#warning(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void warning(XmlContext context, Locator location, Exception code,
                        String message) throws SAXException {
        // Do nothing
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#info(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void info(XmlContext context, Locator location, Exception code,
                     String message) throws SAXException {
        // Do nothing
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#remark(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void remark(XmlContext context, Locator location, Exception code,
                       String message) throws SAXException {
        // Do nothing
    }

}
