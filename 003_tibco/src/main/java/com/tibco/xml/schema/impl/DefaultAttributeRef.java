package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmSchema;

/**
 * An attribute reference that records the schema holding the referenced declaration. It is null
 * until setReference is called.
 */
public class DefaultAttributeRef extends DefaultAttribute {
	private SmSchema referenceSchema;

	/**
     * Sets the schema the reference points into.
     */
    public void setReference(SmSchema reference) {
        referenceSchema = reference;

    }

    /**
     * @return the schema the reference points into
     */
    public SmSchema getReferenceSchema() {
        return referenceSchema;
    }
}
