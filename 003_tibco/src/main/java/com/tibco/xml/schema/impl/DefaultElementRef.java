package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmSchema;

/**
 * Default implementation of <i>ElementRef</i>.
 */
public class DefaultElementRef extends DefaultElement {

    /**
     * Schema of the referenced element, set separately from the inherited schema; null until
     * setReference is called.
     */
    private SmSchema referenceSchema;
    
    /**
     * Sets the schema of the referenced element.
     */
    public void setReference(SmSchema smSchema) {
        referenceSchema = smSchema;
    }
    
    /**
     * Retrieves the schema of the referenced element.
     */
    public SmSchema getReferenceSchema() {
        return referenceSchema;
    }
}
