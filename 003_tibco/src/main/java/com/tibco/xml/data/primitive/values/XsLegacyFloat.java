/*
 * Reads and writes xs:float values, accepting the exact words NaN, Infinity and -Infinity and
 * parsing any other trimmed text with Float.parseFloat. compile wraps the parsed float in a new
 * instance, and both string outputs go through this class's canonicalForm.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;

public class XsLegacyFloat extends XsFloat {

    public XsLegacyFloat(float cachedFloat) {
        super(cachedFloat);
    }
    
    public XsLegacyFloat(Float value) {
        super(value);
    }

    public static XsFloat compile(String lexicalValue) throws XmlAtomicValueParseException {
        return new XsLegacyFloat(parseFloat(lexicalValue));
    }

    public static float parseFloat(String lexicalValue) throws XmlAtomicValueParseException {
        String collapsed = trim(lexicalValue);
        try {
            if (collapsed.equals("NaN")) {
                return Float.NaN;
            } else if (collapsed.equals("Infinity")) {
                return Float.POSITIVE_INFINITY;
            } else if (collapsed.equals("-Infinity")) {
                return Float.NEGATIVE_INFINITY;
            } else {
                float floatVal = Float.parseFloat(collapsed);
                // The special words were handled above, so an infinite result here means an
                // overflowing numeral, such as "1e40" beyond the float range, and it is rejected
                // as out of range instead of becoming Infinity.
                if (Float.isInfinite(floatVal)) {
                    throw new XmlAtomicValueParseException(collapsed, NAME, 
                            new Exception("out of range"));
                }
                return floatVal;
            }
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(collapsed, NAME, e);
        }
    }
    
    /**
     * Static, so it hides rather than overrides XsFloat.canonicalForm; a caller naming
     * XsFloat.canonicalForm directly does not get these two spellings.
     */
    public static String canonicalForm(float v) {
        if (v == Float.POSITIVE_INFINITY) {
            return "Infinity";
        } else if (v == Float.NEGATIVE_INFINITY) {
            return "-Infinity";
        } else {
            return XsFloat.canonicalForm(v);
        }
    }
	
	@Override
	public String getSerializedForm(SerializationContext sc) {
		return canonicalForm(m_value);
	}
	
	@Override
	public String castAsString() {
		return canonicalForm(m_value);
	}
}
