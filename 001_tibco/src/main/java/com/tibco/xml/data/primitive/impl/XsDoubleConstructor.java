/*
 * Turns xs:double lexical strings into values in two forms: compile yields an XsDouble object and
 * reports bad input as a parse exception, while cast yields a primitive double and reports bad
 * input as a cast exception that wraps the input as an untyped value. Both trim the input, map the
 * schema tokens NaN, INF, +INF and -INF themselves, and hand everything else to the JDK parser.
 * parse serves the shared constructor interface by calling compile and ignores the static context,
 * and one shared instance is reached through getInstance.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XML Schema double values.
 * @see XsDouble
 */
public class XsDoubleConstructor implements XmlAtomicValueConstructor {
    public static final ExpandedName TYPE_NAME = XsDouble.NAME;

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private XsDoubleConstructor() {
	}

	private static final XmlAtomicValueConstructor INSTANCE = new XsDoubleConstructor();

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

    public XmlAtomicValue parse(String lexicalRep, StaticContext xqContext)
    throws XmlAtomicValueParseException {
        return compile(lexicalRep);
    }

    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

    /**
     * Example: " -INF " trims to "-INF" and returns negative infinity, while "1.5e2" falls through
     * to parseDouble and gives 150.0. A null rep throws NullPointerException from trim, outside
     * the catch.
     */
    public static double cast(String rep) throws XmlAtomicValueCastException {
        String trimmed = rep.trim();
        try {
            if (trimmed.equals("NaN")) {
                return Double.NaN;
            } else if (trimmed.equals("INF")) {
                return Double.POSITIVE_INFINITY;
            } else if (trimmed.equals("+INF")) {
                return Double.POSITIVE_INFINITY;
            } else if (trimmed.equals("-INF")) {
                return Double.NEGATIVE_INFINITY;
            }
            return Double.parseDouble(rep);
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(rep), TYPE_NAME);
        }
    }

    public static com.tibco.xml.data.primitive.values.XsDouble compile(String rep) throws XmlAtomicValueParseException {
        String trimmed = rep.trim();
        try {
            if (trimmed.equals("NaN")) {
                // The special values return shared XsDouble constants, not new objects.
                return XsDouble.NaN;
            } else if (trimmed.equals("INF")) {
                return XsDouble.POSITIVE_INFINITY;
            } else if (trimmed.equals("+INF")) {
                return XsDouble.POSITIVE_INFINITY;
            } else if (trimmed.equals("-INF")) {
                return XsDouble.NEGATIVE_INFINITY;
			}
            return XsDouble.makeDouble(new Double(trimmed));
		} catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(rep, TYPE_NAME);
        }
    }
}
