/*
 * Adds typed-value answers to the empty sequence. It counts as whitespace, holds no atoms, has no
 * schema type, serializes to the empty string in every form and needs no namespaces.
 * AbstractEmptyXmlAtomicValue builds its atomic behaviour on these defaults.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.schema.SmType;

/**
 * Empty sequence that also implements the typed value contract.
 */
abstract class AbstractEmptyXmlTypedValue extends AbstractEmptyXmlSequence implements XmlTypedValue2 {
    
    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#isWhitespace()
     */
    public boolean isWhitespace() {
        // An empty value counts as whitespace, the same answer AbstractString gives for an empty
        // string.
        return true;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getAtom(int)
     */
    public XmlAtomicValue getAtom(int i) throws ArrayIndexOutOfBoundsException {
        // Fails for every index, matching the inherited getItem.
        throw new ArrayIndexOutOfBoundsException();
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getType()
     */
    public SmType getType() {
        // There is no schema type for an empty value; callers receive null and must check for it.
        return null;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getSerializedForm(com.tibco.xml.data.primitive.NamespaceToPrefixResolver)
     */
    public String getSerializedForm(NamespaceToPrefixResolver context) {
        return "";
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getLegacySerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    public String getLegacySerializedForm(SerializationContext context) {
        return "";
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getSerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    public String getSerializedForm(SerializationContext context) {
        // All three serialized forms are the empty string, and each ignores its context.
        return "";
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getRequiredInScopeNamespaces(com.tibco.xml.data.primitive.SerializationContext)
     */
    public XmlTypedValue getRequiredInScopeNamespaces(
            SerializationContext context) {
        // Returns the shared empty typed value, meaning no namespace declarations are required.
        return EmptyXmlTypedValue.getInstance();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#containsNewLineChar()
     */
    public boolean containsNewLineChar() {
        return false;
    }
}
