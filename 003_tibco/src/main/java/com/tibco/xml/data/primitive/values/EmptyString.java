package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlInteger;
import com.tibco.xml.data.primitive.XmlString;

/**
 * An empty sequence of Strings.
 */
class EmptyString extends DefaultAtomicValue implements XmlString {

    /**
     * Single shared instance; the private constructor leaves getInstance as the only source.
     */
    private static final XmlString INSTANCE = new EmptyString();

    private EmptyString() {
    }

    public static XmlString getInstance() {
        return INSTANCE;
    }

    // from XmlString
    public XmlInteger stringLength() {
        // Every operation here yields an empty sequence of the result type, never an empty string,
        // false or 0, so emptiness carries through expressions.
        return XsInteger.EMPTY_SEQUENCE;
    }

    /**
     * @param value
     * @return The empty sequence
     * @see com.tibco.xml.data.primitive.XmlString#startsWith(com.tibco.xml.data.primitive.XmlString)
     */
    public XmlBoolean startsWith(final XmlString value) {
        // Holds whatever the argument, even a non-empty one.
        return XsBoolean.EMPTY_SEQUENCE;
    }

    /**
     * @param value
     * @return The empty sequence
     * @see com.tibco.xml.data.primitive.XmlString#endsWith(com.tibco.xml.data.primitive.XmlString)
     */
    public XmlBoolean endsWith(final XmlString value) {
        return XsBoolean.EMPTY_SEQUENCE;
    }

    /**
     * @return The empty sequence
     * @see com.tibco.xml.data.primitive.XmlString#normalizeSpace()
     */
    public XmlString normalizeSpace() {
        return XsString.EMPTY_SEQUENCE;
    }

    /**
     * @return The empty sequence
     * @see com.tibco.xml.data.primitive.XmlString#upperCase()
     */
    public XmlString upperCase() {
        return XsString.EMPTY_SEQUENCE;
    }

    /**
     * @return The empty sequence
     * @see com.tibco.xml.data.primitive.XmlString#lowerCase()
     */
    public XmlString lowerCase() {
        return XsString.EMPTY_SEQUENCE;
    }
}
