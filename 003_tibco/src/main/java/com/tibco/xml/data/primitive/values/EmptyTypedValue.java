/*
 * Supplies the XmlTypedValue2 side of an empty value for subclasses of AbstractEmptySequence.
 * Every lookup answers as empty, and no index is valid for getAtom. Namespace requirements resolve
 * to the shared EmptySequence2 instance.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.schema.SmType;

/**
 * Base class for empty typed values: no atoms, no type and an empty serialized form.
 */
abstract class EmptyTypedValue
    extends AbstractEmptySequence
    implements XmlTypedValue2
{

    @Override
    public XmlAtomicValue getAtom(int i) throws ArrayIndexOutOfBoundsException
    {
        throw new ArrayIndexOutOfBoundsException();
    }

    @Override
    public SmType getType()
    {
        return null;
    }

    @Override
    public String getSerializedForm(NamespaceToPrefixResolver resolver) 
    {
        return "";
    }
    
    @Override
    public String getLegacySerializedForm(SerializationContext context)
    {
        return "";
    }

    @Override
    public String getSerializedForm(SerializationContext context)
    {
        return "";
    }

    @Override
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context)
    {
        // Empty content declares no namespaces, so the shared empty sequence serves as the answer.
        return EmptySequence2.getInstance();
    }
    
    @Override
    public boolean containsNewLineChar()
    {
        return false;
    }

    @Override
    public boolean isWhitespace()
    {
        // Empty content counts as whitespace-only.
        return true;
    }
}
