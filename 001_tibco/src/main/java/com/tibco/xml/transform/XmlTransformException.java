package com.tibco.xml.transform;

import com.tibco.xml.data.context.XmlContext;

import javax.xml.transform.TransformerException;

import org.xml.sax.Locator;

/**
 * Carries the validator's context, SAX locator and system id alongside the wrapped remark, so an
 * error listener can report where the problem arose.
 */
public class XmlTransformException extends TransformerException {

    /**
     * the context of the remark
     * @return context
     */
    public XmlContext getContext() {
        return context;
    }

    /**
     * The context of the error
     */
    private final XmlContext context;

    /**
     * The SAXLocator of the error
     */
    private final Locator saxLocator;

    /**
     * The systemId associated with the error
     */
    private final String systemId;
    
    /**
     * Get the Locator, if any, associated with this remark.
     * 
     * @return The locator: null if there is no locator.
     */
    public Locator getSaxLocator() {
        return saxLocator;
    }

    /**
     * Gets the systemId associated with the remark.
     * @return may be null if there is no systemId
     */
    public String getSystemId() {
        return this.systemId;
    }

    /**
     * Constructor
     * 
     * @param context the context of the remark
     * @param saxLocator the sax locator
     * @param remark the remark
     * @param systemId the systemId
     */
    public XmlTransformException(XmlContext context, Locator saxLocator, Exception remark, String systemId) {
        // The remark becomes the wrapped exception of this TransformerException.
        super(remark);
        // All three values are stored as passed, without checks, so any of them may be null.
        this.context = context;
        this.saxLocator = saxLocator;
        this.systemId = systemId;
    }

}
