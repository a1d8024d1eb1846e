/*
 * Converts text to xs:decimal, either as an XsDecimal through parse and parseDecimal or as a plain
 * BigDecimal through castToDecimal. Both paths trim the text and let BigDecimal do the lexical
 * check.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.xquery.StaticContext;

import java.math.BigDecimal;

public class DecimalConstructor implements XmlAtomicValueConstructor {

	public final static ExpandedName TYPE_NAME = XsDecimal.NAME;

    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

    public XmlAtomicValue parse(String value, StaticContext ctx) throws XmlAtomicValueParseException {
        return parseDecimal(value);
    }

    /**
     * Any RuntimeException becomes a cast exception on the untrimmed input. This includes the
     * NullPointerException from trim on null and BigDecimal's NumberFormatException.
     */
    public static BigDecimal castToDecimal(String value) throws XmlAtomicValueCastException {
    	try {
    		return new BigDecimal(value.trim());
    	} catch (RuntimeException e) {
    		throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(value), TYPE_NAME);
    	}
    }

    /**
     *
     * @param value The string to be turned into a BigDecimal
     */
    public static XsDecimal parseDecimal(String value) throws XmlAtomicValueParseException {
    	try {
    		// BigDecimal keeps the scale of the text, so " 12.50 " trims to "12.50" and yields
    		// scale 2. Exponent forms such as "1E3" are also accepted here.
    		BigDecimal val = new BigDecimal(value.trim());
    		return new XsDecimal(val);
    	} catch (RuntimeException e) {
    		throw new XmlAtomicValueParseException(value, TYPE_NAME);
    	}
    }
}
