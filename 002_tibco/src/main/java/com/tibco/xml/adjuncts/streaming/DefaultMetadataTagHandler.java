/*
 * Provides a MetadataTagHandler whose context callbacks do nothing, so a subclass overrides only
 * what its tag needs; variable binding is the exception and fails unless overridden.
 */
package com.tibco.xml.adjuncts.streaming;

import com.tibco.xml.data.context.XmlContext;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Simple implementation of a tag handler.
 * 
 * 
 */
public class DefaultMetadataTagHandler implements MetadataTagHandler {

    /**
     * Simple constructor.
     */
    public DefaultMetadataTagHandler() {
    }

    /**
     * @see com.tibco.xml.adjuncts.streaming.MetadataTagHandler#startContext(com.tibco.xml.data.context.XmlContext, java.util.Map)
     * 
     */
    public void startContext(XmlContext context, Map parameters)
            throws SAXException {
    }

    /**
     * @see com.tibco.xml.adjuncts.streaming.MetadataTagHandler#variableBound(java.lang.String, java.lang.String, com.tibco.xml.data.context.XmlContext)
     * 
     */
    public void variableBound(String name, String value, XmlContext context)
            throws SAXException {
        // Rejects every binding. Any tag whose metadata declares variables needs a handler that
        // overrides this: ContextMatcher wires a VariableBinder per variable, and the first value
        // it reports would otherwise surface as this SAXException.
        throw new SAXException("unknown variable name: " + name);
    }

    /**
     * @see com.tibco.xml.adjuncts.streaming.MetadataTagHandler#endContext(com.tibco.xml.data.context.XmlContext, java.lang.String, java.util.Map)
     * 
     */
    public void endContext(XmlContext context, String value, Map parameters)
            throws SAXException {
    }

}
