/*
 * Reads and writes xs:double values: the exact words NaN, Infinity and -Infinity map to the
 * matching double constants, and any other trimmed text goes through Double.parseDouble. compile
 * hands the parsed double to makeDouble, and both string outputs use this class's canonicalForm.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;

public class XsLegacyDouble extends XsDouble {

    public XsLegacyDouble(double cachedDouble) {
        super(cachedDouble);
    }

    public XsLegacyDouble(Double value) {
        super(value);
    }
    
    public static XsDouble compile(String lexicalValue) throws XmlAtomicValueParseException {
        double v = parseDouble(lexicalValue);
        return makeDouble(v);
    }

    public static double parseDouble(String lexicalValue) throws XmlAtomicValueParseException {
        String collapsed = trim(lexicalValue);
        try {
            if (collapsed.equals("NaN")) {
                return Double.NaN;
            } else if (collapsed.equals("Infinity")) {
                return Double.POSITIVE_INFINITY;
            } else if (collapsed.equals("-Infinity")) {
                return Double.NEGATIVE_INFINITY;
            } else {
                double doubleVal = Double.parseDouble(collapsed);
                // An infinite result here can only come from an overflowing numeral, such as
                // "1e400" past the double range, because the special words returned earlier; it is
                // rejected as out of range.
                if (Double.isInfinite(doubleVal)) {
                    throw new XmlAtomicValueParseException(collapsed, NAME, 
                            new Exception("out of range"));
                }
                return doubleVal;
            }
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(collapsed, NAME, e);
        }
    }
    
    //Make sure special double constants are formatted correctly
    public static String canonicalForm(double v) {
        if (v == Double.POSITIVE_INFINITY) {
            return "Infinity";
        } else if (v == Double.NEGATIVE_INFINITY) {
            return "-Infinity";
        } else {
            // Only finite values and NaN reach this call. The method is static, so it hides the
            // parent's, and callers of XsDouble.canonicalForm bypass the two branches above.
            return XsDouble.canonicalForm(v);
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
