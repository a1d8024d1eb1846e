/*
 * Parses and prints xs:float values with the spelled-out tokens "Infinity" and "-Infinity", and
 * passes every other value's text to XsFloat.canonicalForm. Input is trimmed, the three special
 * tokens are matched exactly, and anything else goes through Float.parseFloat.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;

/**
 * An implementation of a XML Schema xs:float atomic value.
 */

public class XsLegacyFloat extends XsFloat {

    public static XsFloat compile(String str) throws XmlAtomicValueParseException {
        return new XsFloat(parseFloat(str));
    }

    public static float parseFloat(String str) throws XmlAtomicValueParseException {
        String trimmedStr = trim(str);
        try {
            if (trimmedStr.equals("NaN")) {
                return Float.NaN;
            }
            if (trimmedStr.equals("Infinity")) {
                return Float.POSITIVE_INFINITY;
            }
            if (trimmedStr.equals("-Infinity")) {
                return Float.NEGATIVE_INFINITY;
            }
            // The float range is far narrower than the double range, so text like "1e39" overflows
            // to infinity here and is rejected as out of range.
            float value = Float.parseFloat(trimmedStr);
            if (Float.isInfinite(value)) {
                throw new XmlAtomicValueParseException(trimmedStr, XsFloat.NAME, new Exception("out of range"));
            }
            return value;
        } catch (NumberFormatException nfe) {
            // Unparseable text is reported against xs:float with the trimmed string as source.
            throw new XmlAtomicValueParseException(trimmedStr, XsFloat.NAME, nfe);
        }
    }

    public static String canonicalForm(float value) {
        if (value == Float.POSITIVE_INFINITY) {
            return "Infinity"; //$NON-NLS-1$
        }
        else if (value == Float.NEGATIVE_INFINITY) {
            return "-Infinity"; //$NON-NLS-1$
        }
        else {
            return XsFloat.canonicalForm(value);
        }
    }

    public XsLegacyFloat(float value) {
        super(value);
    }

    public XsLegacyFloat(Float value) {
        super(value);
    }

    /**
     * Ignores the serialization context; output depends only on the stored value.
     */
    public String getSerializedForm(SerializationContext sc) {
        return canonicalForm(m_value);
    }

    public String castAsString() {
        return canonicalForm(m_value);
    }

}
