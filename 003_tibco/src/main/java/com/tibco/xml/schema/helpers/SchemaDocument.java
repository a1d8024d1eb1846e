package com.tibco.xml.schema.helpers;

import com.tibco.sax.BufferedInputSource;

/**
 * An interface to a schema document. Could make this an abstract class, but since we have no
 * particular implementation in mind, we will just go with the flexible interface.
 * 
 */
public interface SchemaDocument {

    /**
     * Outgoing references, one per import or include statement read.
     */
    public SchemaReference[] getUses();

    public SchemaReference[] getUsedBy();

    public BufferedInputSource getSource();

    /**
     * The system id the document was read from; the discoverer sets it after parsing.
     */
    public String getDestination();

    /**
     * Returns the targetNamespace from the document root.
     */
    public String getTargetNamespace();
}
