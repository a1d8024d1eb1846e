package com.tibco.xml.validation.constraints;

import com.tibco.xml.adjunct4.ConstraintHandler;
import com.tibco.xml.adjunct4.EmptyConstraintHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;

import org.xml.sax.SAXException;

/**
 * Base implementation of ConstraintChecker.
 * 
 */
public abstract class DefaultConstraintChecker extends EmptyConstraintHandler implements ConstraintChecker {

    /**
     * This is set through setXmlRemarkHandler. Both error and warning dereference it, so it must
     * be set before either is called.
     */
    protected XmlRemarkHandler m_errors;

    /**
     * Returns the ErrorCode value to indicate with reported errors.
     * 
     */
    public abstract String getErrorCode();

    /**
     * Reports an error to the ErrorHandler.
     *
     * @throws SAXException If thrown by the ErrorHandler.
     */
    public void error(XmlContext context, String msg) throws SAXException {
        // The Locator argument is always null here. getErrorCode supplies the code attached to
        // every error and warning.
        m_errors.error(context, null, new DefaultConstraintViolation(msg), getErrorCode());
    }

    /**
     * Reports a warning to the ErrorHandler.
     * 
     *
     * @throws SAXException If thrown by the ErrorHandler.
     */
    public void warning(XmlContext context, String msg) throws SAXException {
        m_errors.warning(context, null, new DefaultConstraintViolation(msg), getErrorCode());
    }
    
    public void setXmlRemarkHandler(XmlRemarkHandler errorHandler) {
        m_errors = errorHandler;
    }
    
    /**
     * Does nothing by default.
     * 
     */
    public void startDocument() {
    }
    
    /**
     * Does nothing by default.
     * 
     */
    public void endDocument() {
    }
    
    /**
     * This is called once per namespace. Subclasses return the handler that checks constraints for
     * that namespace.
     */
    public abstract ConstraintHandler createHandler(String namespace) throws SAXException;
}
