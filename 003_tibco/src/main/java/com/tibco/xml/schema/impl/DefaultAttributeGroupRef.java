package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmSchema;

/**
 * Default mutable implementation of an attribute group reference.
 */
public class DefaultAttributeGroupRef extends DefaultAttributeGroup  {
    /**
     * The schema holding the referenced group. It stays null until setReference is called.
     */
    private SmSchema referenceSchema;

    /**
     * Sets the schema the reference points into.
     */
    public void setReference(SmSchema reference) {
        this.referenceSchema = reference;
    }

    /**
     * @return the schema the reference points into
     */
    public SmSchema getReferenceSchema() {
        return referenceSchema;
    }
}
