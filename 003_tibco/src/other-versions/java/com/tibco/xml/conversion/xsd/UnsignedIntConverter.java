/*
 * Maps XSD unsignedInt values to Java Long, because values up to 4294967295 do not fit in a Java
 * int. Lexical strings are parsed as a Long and then checked against 0..MAX_VALUE. Typed values
 * are read from their first atom through castAsLong. The reverse direction uses
 * XmlTypedValueConversionSupport.convertToXsUnsignedInt. register adds one instance under
 * LOCAL_NAME bound to Long.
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

/**
 * TypeConverter implementation for the built in XSD type unsignedInt
 * 
 */
public class UnsignedIntConverter extends XsdBuiltInTypeConverter {

    /** instance of the class, compatible withe Java type mapped
     * @param name
     * @param javaClass
     */
    public UnsignedIntConverter(String name, Class javaClass) {
        super(name, javaClass);
    }

    public UnsignedIntConverter(ExpandedName name, Class javaClass) {
        super(name, javaClass);
    }

    /**
     * "4294967295" equals MAX_VALUE and is returned as a Long. "4294967296" parses but fails the
     * upper check. "-3" fails the lower check. "9223372036854775808" overflows Long and throws
     * NumberFormatException from the constructor, which is itself an IllegalArgumentException.
     */
    public Object convertSimpleType(String lexicalRepresentation) {
        Long b = new Long(lexicalRepresentation);
        if (b.longValue() > MAX_VALUE
                || b.longValue() < 0L) {
            throw new IllegalArgumentException("Cannot convert " + lexicalRepresentation
                    + " to " + LOCAL_NAME);
        }
        return b;
    }

    /**
     * Only atom 0 is read, and an empty value yields null. A cast failure becomes a
     * ConversionException that names the value's class but carries no cause. An
     * ArrayIndexOutOfBoundsException from getAtom(0) leaves the result null.
     */
    public Object convertSimpleType(XmlTypedValue atomicValue) throws ConversionException {
        Long ret = null;
        try {
            if (!atomicValue.isEmpty()) {
                ret = new Long(atomicValue.getAtom(0).castAsLong());
            }
        }
        catch (XmlAtomicValueCastException e) {
           String cls = (atomicValue != null) ? atomicValue.getClass().getName() : "NULL";
           throw new ConversionException(
                   "UnsignedIntConverter.convertSimpleType: cannot convert a " + cls + " to a Long.",
                   null);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // ret will still be null.
        }
        return ret;
    }

    /**
     * The parse exception is kept as the cause so a rejected obj can be diagnosed.
     */
    public XmlTypedValue convertToTypedValue(Object obj) throws ConversionException {
        XmlTypedValue typedValue = null;
        try {
            typedValue = XmlTypedValueConversionSupport.convertToXsUnsignedInt(obj);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException(
                    "UnsignedIntConverter.convertToTypedValue: " + obj 
                    + " cannot be converted to an XsUnsignedInt.",
                    e);
        }
        return typedValue;
    }

    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    public static void register(TypeConverterHandler handler) {
        handler.addConverter(new UnsignedIntConverter(LOCAL_NAME,JAVA_CLASS));
    }

     final static public Class JAVA_CLASS = Long.class;
     final static public SmType DEFAULT_TYPE = XSDL.UNSIGNED_INT;
     final static public String LOCAL_NAME = DEFAULT_TYPE.getName();

     /**
      * 0xFFFFFFFFL is 2^32-1, or 4294967295. The L suffix makes it a positive long; without it,
      * the literal would be the int -1.
      */
     final static public long MAX_VALUE = 0xFFFFFFFFL;
}
