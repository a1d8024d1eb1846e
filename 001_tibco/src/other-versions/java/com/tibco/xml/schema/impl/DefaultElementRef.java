package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmSchema;

/**
 * Element that stands in for a declaration whose full definition lives in the schema passed to
 * setReference.
 */
public class DefaultElementRef
    extends DefaultElement
{
    /** The reference to the schema states which contains the true specification of this component. */
    private SmSchema referenceSchema;

    public void setReference(SmSchema schema)
    {
        referenceSchema = schema;
    }

    public SmSchema getReferenceSchema()
    {
        return referenceSchema;
    }
}
