/*
 * Supplies defaults for atomic values whose text form comes from castAsString: serializing with a
 * SerializationContext returns that text, and no namespaces are required. Type identity, the other
 * serialized form, and the whitespace and newline checks are left abstract for subclasses.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * Package-private, so only classes in this package can extend it, and it adds no state of its own.
 */
abstract class AbstractValueType extends AbstractXmlAtomicValue {

    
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
    public String getSerializedForm(SerializationContext context) {
        // Delegates to castAsString and ignores the context, so the result follows any subclass
        // override of castAsString.
        return castAsString();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getRequiredInScopeNamespaces(com.tibco.xml.data.primitive.SerializationContext)
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
        // Returns the shared empty typed value, because the text form needs no namespace
        // declarations.
        return EmptyXmlTypedValue.getInstance();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#containsNewLineChar()
     */
    public abstract boolean containsNewLineChar();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isUnknownType()
     */
    public abstract boolean isUnknownType();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isWhitespace()
     */
    public abstract boolean isWhitespace();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
     */
    public abstract boolean isEqualOrDerived(ExpandedName otherTypeName);

}
