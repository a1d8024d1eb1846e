/*
 * Parses xs:decimal text with java.math.BigDecimal after trimming surrounding whitespace; cast
 * returns the raw BigDecimal, while compile wraps it in an XsDecimal.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.xquery.StaticContext;

import java.math.BigDecimal;

public class XsDecimalConstructor implements XmlAtomicValueConstructor {

    public static final ExpandedName TYPE_NAME = XsDecimal.NAME;

    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

    public XmlAtomicValue parse(String value, StaticContext context) throws XmlAtomicValueParseException {
        return compile(value);
    }


    /**
     * Any RuntimeException becomes a cast exception without the original cause. This includes
     * NullPointerException from trim on null input and NumberFormatException from BigDecimal.
     */
    public static BigDecimal cast(String value) throws XmlAtomicValueCastException {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(value), TYPE_NAME);
        }
    }

    public static XsDecimal compile(String value) throws XmlAtomicValueParseException {
        try {
            // BigDecimal keeps the written scale and accepts exponent notation: " 1.50 " gives
            // 1.50 with scale 2, and "1e3" is accepted as 1E+3.
            BigDecimal decimal = new BigDecimal(value.trim());
            return new XsDecimal(decimal);
        } catch (RuntimeException e) {
            throw new XmlAtomicValueParseException(value, TYPE_NAME);
        }
    }

}
