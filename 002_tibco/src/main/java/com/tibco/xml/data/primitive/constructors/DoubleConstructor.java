/*
 * Converts xs:double text to numbers. castToDouble yields a primitive double, and parseDouble,
 * used by parse, yields an XsDouble. Both trim the text, map the words NaN, INF, +INF and -INF to
 * the matching IEEE values, and hand everything else to the Java double parser. A
 * NumberFormatException becomes a cast exception or a parse exception respectively. A single
 * shared instance is reached through getInstance.
 */
package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.StaticContext;

public class DoubleConstructor implements XmlAtomicValueConstructor {
    
    private DoubleConstructor() {
    }

    /**
     * @return the shared instance
     */
    public static XmlAtomicValueConstructor getInstance() {
        return instance;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
     */
    public XmlAtomicValue parse(String lexical, StaticContext context) throws XmlAtomicValueParseException {
        return parseDouble(lexical);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
     */
    public ExpandedName getTypeName() {
        return typeName;
    }

    public static double castToDouble(String lexical) throws XmlAtomicValueCastException {
		// Trimming happens before the try, so a null input throws NullPointerException rather than
		// a cast exception.
		String trimmed = lexical.trim();
		try {
			// The special words are compared case-sensitively against the trimmed text, so " INF "
			// gives positive infinity but "inf" goes on to the parser and fails.
			if (trimmed.equals("NaN")) {
				return Double.NaN;
			}
			if (trimmed.equals("INF")) {
				return Double.POSITIVE_INFINITY;
			}
			if (trimmed.equals("+INF")) {
				return Double.POSITIVE_INFINITY;
			}
			if (trimmed.equals("-INF")) {
				return Double.NEGATIVE_INFINITY;
			}
			// The untrimmed text is parsed here, which still copes with surrounding spaces because
			// Double.parseDouble ignores leading and trailing whitespace itself.
			return Double.parseDouble(lexical);
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(lexical), typeName);
		}
    }
    
    /**
     * @param lexical
     * @return the parsed double value
     * @throws XmlAtomicValueParseException
     */
    public static XsDouble parseDouble(String lexical) throws XmlAtomicValueParseException {
		String trimmed = lexical.trim();
     	try {
			if (trimmed.equals("NaN")) {
				return XsDouble.NaN;
			}
			if (trimmed.equals("INF")) {
				return XsDouble.POSITIVE_INFINITY;
			}
			if (trimmed.equals("+INF")) {
				return XsDouble.POSITIVE_INFINITY;
			}
			if (trimmed.equals("-INF")) {
				return XsDouble.NEGATIVE_INFINITY;
			}
     		// Ordinary numbers, for example "1.5e2" giving 150.0, go through the Double
     		// constructor, which throws NumberFormatException for anything it cannot read.
     		return XsDouble.makeDouble(new Double(trimmed));
     	}
     	catch( NumberFormatException e) {
     		// Only the text and the type name are reported; the NumberFormatException is dropped.
     		throw new XmlAtomicValueParseException(lexical, typeName);
     	}
    }
    
    /**
     * Built once at class load; the private constructor keeps it the only instance.
     */
    private static final XmlAtomicValueConstructor instance = new DoubleConstructor();
    public static final ExpandedName typeName = XsDouble.NAME;
}
