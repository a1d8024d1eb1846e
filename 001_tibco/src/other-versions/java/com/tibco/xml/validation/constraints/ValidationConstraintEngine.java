package com.tibco.xml.validation.constraints;

import com.tibco.xml.adjunct4.MetadataConfigHandler;
import com.tibco.xml.adjunct4.MetadataHandlerFactory;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;

/**
 * Engine to manage dynamic instantiation of constraint checking components
 * for element and attributes.
 * 
 */
public class ValidationConstraintEngine extends MetadataConfigHandler implements XmlRemarkSupplier {
    /**
     * Every checker built by createMetadataHandler receives the value held here at that moment. A
     * checker created before this is set keeps whatever value it was given.
     */
    private XmlRemarkHandler remarkHandler;
    
    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler errorHandler) {
        remarkHandler = errorHandler;
    }

    /**
     * Creates a namespace-specific metadata handler for the given
     * namespace.
     *
     * @param namespace  the namespace.
     *
     * @throws InstantiationException when unable to instantiate metadata handler
     * @throws IllegalAccessException when unable to instantiate metadata handler
     */
    protected MetadataHandlerFactory createMetadataHandler(String namespace) throws InstantiationException, IllegalAccessException {
        // Every factory created for a namespace must implement ConstraintChecker; any other type
        // fails this cast with ClassCastException.
        ConstraintChecker constraintHandler = (ConstraintChecker)super.createMetadataHandler(namespace);
        // A null result means no handler for the namespace and is returned unchanged.
        if (constraintHandler != null) {
            constraintHandler.setXmlRemarkHandler(remarkHandler);
        }
        return constraintHandler;
    }
}
