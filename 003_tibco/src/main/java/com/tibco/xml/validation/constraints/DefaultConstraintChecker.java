/*
 * Lets a constraint checker report problems through a remark handler: a subclass passes a message
 * to error or warning, which wraps it in a DefaultConstraintViolation tagged with the subclass's
 * getErrorCode. Document start and end events are accepted and ignored.
 */
package com.tibco.xml.validation.constraints;

import com.tibco.xml.adjuncts.streaming.DefaultMetadataTagHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;

import org.xml.sax.SAXException;

/**
 * A default implementation of a constraint checker.
 */
public abstract class DefaultConstraintChecker extends DefaultMetadataTagHandler implements ConstraintChecker {
    
    /**
     * Null until setXmlRemarkHandler is called; error and warning both dereference it, so it must
     * be set before either runs.
     */
    protected XmlRemarkHandler m_errors;

    /**
     * Required method for subclasses
     */
    public abstract String getErrorCode();
    
    public void error(XmlContext parent, String msg) throws SAXException {
        m_errors.error(parent, null, new DefaultConstraintViolation(msg), getErrorCode());
    }

    public void warning(XmlContext parent, String msg) throws SAXException {
        m_errors.warning(parent, null, new DefaultConstraintViolation(msg), getErrorCode());
    }

    public void setXmlRemarkHandler(XmlRemarkHandler errors) {
        m_errors = errors;
    }

    public void startDocument() {}

    public void endDocument() {}

}
