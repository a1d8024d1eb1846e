/*
 * Atomic values whose serialized form is exactly castAsString, whatever the context. They need no
 * in-scope namespaces, so that query returns the shared empty sequence.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * Base class for atomic values serialized as their string form.
 */
abstract class StringAtomicValue extends AbstractXmlAtomicValue 
{
    @Override
    public String getSerializedForm(SerializationContext context)
    {
        return castAsString();
    }
    
    @Override
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context)
    {
        return EmptySequence2.getInstance();
    }

    
}
