package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmSchema;

/**
 * A notation which is a reference into another schema.
 */
public class DefaultNotationRef extends DefaultNotation {

    /**
     * The schema this notation refers into. It stays null until setReference is called.
     */
    private SmSchema referenceSchema;
    
    @Override
    public void setReference(SmSchema schema) {
        referenceSchema = schema;
    } // end setReference()

    @Override
    public SmSchema getReferenceSchema() {
        return referenceSchema;
    } // end getReferenceSchema()
    
} // end class DefaultNotationRef
