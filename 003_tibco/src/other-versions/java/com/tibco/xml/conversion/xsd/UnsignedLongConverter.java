/*
 * Maps XSD unsignedLong values to java.math.BigInteger, because the upper half of the range, above
 * 2^63-1, does not fit in a Java long. Lexical strings are parsed as a BigInteger and bounded to
 * 0..MAX_VALUE. Typed values are read from their first atom through castAsInteger. The reverse
 * direction uses XmlTypedValueConversionSupport.convertToXsUnsignedLong. register adds one
 * instance under LOCAL_NAME bound to BigInteger.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.math.BigInteger;

public class UnsignedLongConverter extends XsdBuiltInTypeConverter {

    /** instance of the class, compatible withe Java type mapped
     * @param name Sm name of this converter
     * @param javaClass Java class this converter works with
     */
	public UnsignedLongConverter(String name, Class javaClass) {
        super(name, javaClass);
    }

    public UnsignedLongConverter(ExpandedName name, Class javaClass) {
        super(name, javaClass);
    }

    /**
     * DEFAULT_TYPE precedes LOCAL_NAME, so the static initializer has it set before calling
     * getName on it.
     */
    final static public Class JAVA_CLASS = BigInteger.class;
    final static public SmType DEFAULT_TYPE = XSDL.UNSIGNED_LONG;
    final static public String LOCAL_NAME = DEFAULT_TYPE.getName();

    // 2^64-1
    final static public BigInteger MAX_VALUE = new BigInteger("FFFFFFFFFFFFFFFF",16);

    /**
     * BigInteger has no width limit, so both bounds are checked here. With "-1",
     * ZERO.compareTo(-1) is 1, which is above 0, so the value is rejected. "18446744073709551615"
     * equals MAX_VALUE and passes. "18446744073709551616" gives a MAX_VALUE.compareTo result of -1
     * and is rejected. Non-numeric text throws NumberFormatException from the constructor.
     */
    public Object convertSimpleType(String lexicalRepresentation) {
        BigInteger b = new BigInteger(lexicalRepresentation);
        if (BigInteger.ZERO.compareTo(b) > 0
                || MAX_VALUE.compareTo(b) < 0) {
            throw new IllegalArgumentException("Cannot convert " + lexicalRepresentation
                    + " to " + LOCAL_NAME);
        }
        return b;
    }

    /**
     * Only atom 0 is read, and castAsInteger already returns a BigInteger, so no wrapping is
     * needed. An empty value yields null. A cast failure becomes a ConversionException without a
     * cause. An ArrayIndexOutOfBoundsException leaves the result null.
     */
    public Object convertSimpleType(XmlTypedValue atomicValue) throws ConversionException {
        BigInteger ret = null;
        try {
            if (!atomicValue.isEmpty()) {
                ret = atomicValue.getAtom(0).castAsInteger();
            }
        }
        catch (XmlAtomicValueCastException e) {
           String cls = (atomicValue != null) ? atomicValue.getClass().getName() : "NULL";
           throw new ConversionException(
                   "UnsignedLongConverter.convertSimpleType: cannot convert a " + cls + " to a BigInteger.",
                   null);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // ret will still be null.
        }
        return ret;
    }

    /**
     * The parse exception is kept as the cause of the ConversionException.
     */
    public XmlTypedValue convertToTypedValue(Object obj) throws ConversionException {
        XmlTypedValue typedValue = null;
        try {
            typedValue = XmlTypedValueConversionSupport.convertToXsUnsignedLong(obj);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException(
                    "UnsignedLongConverter.convertToTypedValue: " + obj 
                    + " cannot be converted to an XsUnsignedLong.",
                    e);
        }
        return typedValue;
    }

    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    public static void register(TypeConverterHandler handler) {
        handler.addConverter(new UnsignedLongConverter(LOCAL_NAME,JAVA_CLASS));
    }
}
