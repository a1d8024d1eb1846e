/*
 * Converts xs:float text to single-precision numbers. parseFloat, used by parse, returns a new
 * XsFloat, and castToFloat returns a primitive float. Both trim the input, map NaN, INF, +INF and
 * -INF to the Float special values, and otherwise use the Java float parser. A value beyond float
 * range such as "3.4e39" therefore becomes positive infinity rather than an error. Format failures
 * become a parse exception or a cast exception naming xs:float.
 */
package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.xquery.StaticContext;

public class FloatConstructor implements XmlAtomicValueConstructor {

    public XmlAtomicValue parse(String lexical, StaticContext context) throws XmlAtomicValueParseException {
        return parseFloat(lexical);
    }

    public ExpandedName getTypeName() {
        return typeName;
    }

    public static XmlAtomicValue parseFloat(String lexical) throws XmlAtomicValueParseException {
        // A null input fails here with NullPointerException, before the try.
        String trimmed = lexical.trim();
     	try {
	        if (trimmed.equals("NaN")) {
	        	// Each call allocates a new XsFloat, even for the special values.
	        	return new XsFloat(Float.NaN);
	        }
	        if (trimmed.equals("INF")) {
	        	return new XsFloat(Float.POSITIVE_INFINITY);
	        }
	        if (trimmed.equals("+INF")) {
	        	return new XsFloat(Float.POSITIVE_INFINITY);
	        }
	        if (trimmed.equals("-INF")) {
	        	return new XsFloat(Float.NEGATIVE_INFINITY);
	        }
	        
	        // The trimmed text goes to the Float constructor, so "2.5" gives 2.5f, while text such
	        // as "abc" throws NumberFormatException and is reported below.
	        Float val = new Float(trimmed);
	        return new XsFloat(val);
	     }
	     catch( NumberFormatException e) {
	     	throw new XmlAtomicValueParseException(lexical, typeName);
	     }
    }

    public static float castToFloat(String lexical) throws XmlAtomicValueCastException {
        // As in parseFloat, a null input throws NullPointerException outside the try.
        String trimmed = lexical.trim();
		try {
	        if (trimmed.equals("NaN")) {
	        	return Float.NaN;
	        }
	        if (trimmed.equals("INF")) {
	        	return Float.POSITIVE_INFINITY;
	        }
	        if (trimmed.equals("+INF")) {
	        	return Float.POSITIVE_INFINITY;
	        }
	        if (trimmed.equals("-INF")) {
	        	return Float.NEGATIVE_INFINITY;
	        }
			// Parses the untrimmed string; Float.parseFloat ignores surrounding whitespace itself,
			// so the result matches parseFloat.
			return Float.parseFloat(lexical);
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(lexical), typeName);
		}

    }


    public static final ExpandedName typeName = XsFloat.NAME;
}
