package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * Base class for reference-typed atomic values.
 */
abstract class AbstractReferenceType extends AbstractXmlAtomicValue {

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isUnknownType()
     */
    public abstract boolean isUnknownType();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getUberType()
     */
    public abstract XmlUberType getUberType();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsString()
     */
    public abstract String castAsString();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getTypeName()
     */
    public abstract ExpandedName getTypeName();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getSerializedForm(com.tibco.xml.data.primitive.NamespaceToPrefixResolver)
     */
    public abstract String getSerializedForm(NamespaceToPrefixResolver context);

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getSerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    public abstract String getSerializedForm(SerializationContext context);

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getRequiredInScopeNamespaces(com.tibco.xml.data.primitive.SerializationContext)
     */
    public abstract XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context);

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#containsNewLineChar()
     */
    public abstract boolean containsNewLineChar();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isWhitespace()
     */
    public abstract boolean isWhitespace();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
     */
    public abstract boolean isEqualOrDerived(ExpandedName otherTypeName);

}
