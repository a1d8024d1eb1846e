/*
 * Parses and prints xs:double values with the spelled-out infinity tokens "Infinity" and
 * "-Infinity", and passes all other formatting to XsDouble.canonicalForm. Parsing trims the input,
 * matches the three special tokens exactly, and otherwise uses Double.parseDouble.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;

/**
 * An implementation of a XML Schema xs:double atomic value.
 */

public class XsLegacyDouble extends XsDouble {

    public static XsDouble compile(String str) throws XmlAtomicValueParseException {
        return XsDouble.makeDouble(parseDouble(str));
    }

    public static double parseDouble(String str) throws XmlAtomicValueParseException {
        String trimmedStr = trim(str);
        try {
            if (trimmedStr.equals("NaN")) {
                return Double.NaN;
            }
            if (trimmedStr.equals("Infinity")) {
                return Double.POSITIVE_INFINITY;
            }
            if (trimmedStr.equals("-Infinity")) {
                return Double.NEGATIVE_INFINITY;
            }
            // An infinity reached here comes only from overflow, e.g. "1e400", and is rejected as
            // out of range; only the exact tokens above yield infinite values.
            double value = Double.parseDouble(trimmedStr);
            if (Double.isInfinite(value)) {
                throw new XmlAtomicValueParseException(trimmedStr, XsDouble.NAME, new Exception("out of range"));
            }
            return value;
        } catch (NumberFormatException nfe) {
            // Malformed text such as "abc" surfaces as a parse exception against xs:double,
            // carrying the trimmed string.
            throw new XmlAtomicValueParseException(trimmedStr, XsDouble.NAME, nfe);
        }
    }

    public static String canonicalForm(double value) {
        if (value == Double.POSITIVE_INFINITY) {
            return "Infinity"; //$NON-NLS-1$
        }
        else if (value == Double.NEGATIVE_INFINITY) {
            return "-Infinity"; //$NON-NLS-1$
        }
        else {
            return XsDouble.canonicalForm(value);
        }
    }

    public XsLegacyDouble(double value) {
        super(value);
    }

    public XsLegacyDouble(Double value) {
        super(value);
    }

    /**
     * The serialization context is ignored; output depends only on the stored value.
     */
    public String getSerializedForm(SerializationContext sc) {
        return canonicalForm(m_value);
    }

    public String castAsString() {
        return canonicalForm(m_value);
    }

}
