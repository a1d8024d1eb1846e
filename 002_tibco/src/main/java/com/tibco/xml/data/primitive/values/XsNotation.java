/*
 * Represents an xs:NOTATION value as a single ExpandedName that is built directly, from a local
 * name, or from a local name plus a namespace. Text is turned into a value by compile. With a
 * prefix resolver, compile parses a qualified name. Without one, it rejects text that has a colon
 * after the first character. Equality, hashing, toString and both serialized forms all come from
 * the ExpandedName alone. castAsString is not supported, and no in-scope namespaces are reported.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * Default implementation of an xs:NOTATION
 * 
 */
public class XsNotation
    extends AbstractXmlAtomicValue {

    /**
     * Type name in the XML Schema namespace, checked by isEqualOrDerived and used in parse errors
     * from compile.
     */
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "NOTATION");

    /**
     * The only state, not checked for null. equals, hashCode, toString and the serialization
     * methods all dereference it, so it must be non-null.
     */
    private final ExpandedName expandedName;

    /**
     * Constructor method
     */
    public XsNotation(ExpandedName expandedName) {
        this.expandedName = expandedName;
    }

    public XsNotation(String name) {
        this(ExpandedName.makeName(name));
    }

    public XsNotation(String name, String namespace) {
        // makeName takes the namespace first, so the arguments are swapped relative to this
        // constructor's (name, namespace) order.
        this(ExpandedName.makeName(namespace, name));
    }

    /**
     * Returns the text unchanged. Only null is rejected, with IllegalArgumentException; the text
     * is not checked as a qualified name.
     */
    public static String parseNotation(String srcval) {
        if (srcval == null) {
            throw new IllegalArgumentException("srcval cannot be null");
        } else {
            return srcval;
        }
    }
    
    /**
     * Compile the text representation of the notation into
     *        an xs:NOTATION.
     * @param value the text of the notation.
     * @param resolver resolves the prefix of the value
     * @throws XmlAtomicValueParseException if the value cannot be successfully
     *         parsed
     */
    public static XsNotation compile (
        String value,
        PrefixToNamespaceResolver resolver) throws XmlAtomicValueParseException {
        // A prefix that the resolver cannot map, or malformed text, surfaces as the checked
        // XmlAtomicValueParseException.
        ExpandedName expandedName = ExpandedName.parseExpandedName(value, resolver);
        return new XsNotation(expandedName);
    }

    /**
     * Compile the text representation of the notation into
     *        an xs:NOTATION.
     * @param value the text of the notation.
     * @throws RuntimeWrapException wrapping an XmlAtomicValueParseException
     *         if the value contains a prefix
     */
    public static XsNotation compile (String value) {
        // Only a colon after the first character counts: "p:a" is rejected, wrapped in an
        // unchecked RuntimeWrapException, while ":a" or "a" go through as plain local names.
        if (value.indexOf(':') > 0) {
            throw new RuntimeWrapException(new XmlAtomicValueParseException(value, NAME));
        } else {
            return new XsNotation(value);
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.NOTATION;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#isUnknownType()
     */
    public boolean isUnknownType() {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getTypeName()
     */
    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isEqualOrDerived(
     *      com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean isEqualOrDerived(ExpandedName name) {
        // Only exact xs:NOTATION matches; this type reports no base types.
        return name.equals(NAME);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other) {
        // A null or non-XsNotation argument fails instanceof and gives false.
        if (other instanceof XsNotation) {
            XsNotation otherNotation = (XsNotation)other;
            return expandedName.equals(otherNotation.expandedName);
        } else
            return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsString()
     */
    public String castAsString() {
        // Always throws. Text for this value comes from the serialization methods and toString
        // instead.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueFaithful#getLegacySerializedForm(
     *      com.tibco.xml.data.primitive.SerializationContext)
     */
    @Override
    public String getLegacySerializedForm(SerializationContext serializationCtx) {
        return expandedName.getLegacySerializedForm(serializationCtx);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableToGuided#getSerializedForm(
     *      com.tibco.xml.data.primitive.NamespaceToPrefixResolver)
     * {@inheritDoc}
     */
    public String getSerializedForm(NamespaceToPrefixResolver nsCtx) {
        return expandedName.getSerializedForm(nsCtx);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueFaithful#getSerializedForm(
     *      com.tibco.xml.data.primitive.SerializationContext)
     */
    public String getSerializedForm(SerializationContext serializationCtx) {
        return expandedName.getSerializedForm(serializationCtx);
    }

    /**
     * @see com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue#getRequiredInScopeNamespaces(
     *      com.tibco.xml.data.primitive.SerializationContext)
     * {@inheritDoc}
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext serializationCtx) {
        // Always empty, whatever namespace the name holds.
        return EmptySequence.getInstance();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#containsNewLineChar()
     */
    public boolean containsNewLineChar() {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isWhitespace()
     */
    public boolean isWhitespace() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return expandedName.toString();
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Matches equals, since both rely only on expandedName.
        return expandedName.hashCode();
    }

    public ExpandedName getName () {
        return expandedName;
    }
}
