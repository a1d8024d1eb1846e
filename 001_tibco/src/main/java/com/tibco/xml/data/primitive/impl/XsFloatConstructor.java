/*
 * Turns xs:float lexical strings into values: compile builds a new XsFloat and reports bad input
 * as a parse exception, while cast returns a primitive float and reports bad input as a cast
 * exception that wraps the input as an untyped value. Both trim first and map the schema tokens
 * NaN, INF, +INF and -INF before falling back to the JDK float parser. parse calls compile and
 * ignores the static context, and instances come from the public constructor.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XML Schema float values.
 * @see com.tibco.xml.data.primitive.values.XsFloat
 */
public class XsFloatConstructor implements XmlAtomicValueConstructor {
    public static final ExpandedName TYPE_NAME = XsFloat.NAME;

    public XsFloatConstructor() {
    }

	public XmlAtomicValue parse(String lexicalRep,
			StaticContext xqContext) throws XmlAtomicValueParseException {
		return compile(lexicalRep);
	}
	
    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

	/**
	 * Compile an XSFloat from a float rep.
	 * 
	 * @param rep float lexical rep
	 * @return the XSFloat associated with the lexical rep.
	 * @throws XmlAtomicValueParseException If the float is malformed.
	 */
	public static XmlAtomicValue compile(String rep)
	throws XmlAtomicValueParseException {
		String trimmed = rep.trim();
		try {
			if (trimmed.equals("NaN")) {
				// Each call builds a new XsFloat, including for the special values.
				return new XsFloat(Float.NaN);
			} else if (trimmed.equals("INF")) {
				return new XsFloat(Float.POSITIVE_INFINITY);
			} else if (trimmed.equals("+INF")) {
				return new XsFloat(Float.POSITIVE_INFINITY);
			} else if (trimmed.equals("-INF")) {
				return new XsFloat(Float.NEGATIVE_INFINITY);
			}
			// Out-of-range values do not fail here because the JDK parser rounds them to the
			// nearest float. For example, "1e50" becomes positive infinity and "1e-50" becomes
			// 0.0.
			Float floatValue = new Float(trimmed);
			return new XsFloat(floatValue);
		} catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(rep, TYPE_NAME);
		}
	}
	
    public static float cast(String rep) throws XmlAtomicValueCastException {
        String trimmed = rep.trim();
        try {
            if (trimmed.equals("NaN")) {
                return Float.NaN;
            } else if (trimmed.equals("INF")) {
                return Float.POSITIVE_INFINITY;
            } else if (trimmed.equals("+INF")) {
                return Float.POSITIVE_INFINITY;
            } else if (trimmed.equals("-INF")) {
                return Float.NEGATIVE_INFINITY;
            }
            return Float.parseFloat(rep);
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(rep), TYPE_NAME);
        }
    }
}
