/*
 * Creates metadata handlers as constraint checkers that share one remark handler. Each checker
 * receives the remark handler the engine holds at the moment it is created, so setXmlRemarkHandler
 * must be called before handlers are created.
 */
package com.tibco.xml.validation.constraints;

import com.tibco.xml.adjuncts.streaming.MetadataEngine;
import com.tibco.xml.adjuncts.streaming.MetadataNamespaceHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;

/**
 * A ValidationConstraintEngine
 */
public class ValidationConstraintEngine extends MetadataEngine implements XmlRemarkSupplier {
    
    private XmlRemarkHandler remarkHandler;
    
    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        this.remarkHandler = remarkHandler;
    }

    /*
     * Creates the checker and hands it the remark handler of this engine.
     */
    protected MetadataNamespaceHandler createMetadataHandler(String qualifiedClassName) throws InstantiationException, IllegalAccessException {
        // A configured class that is not a ConstraintChecker fails here with a ClassCastException.
        ConstraintChecker handler = (ConstraintChecker)super.createMetadataHandler(qualifiedClassName);
        if (handler != null) {
            handler.setXmlRemarkHandler(remarkHandler);
        }
        return handler;
    }
}
