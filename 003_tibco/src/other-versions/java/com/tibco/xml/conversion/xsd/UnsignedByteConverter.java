/*
 * Maps XSD unsignedByte values to Java Short, because a Java byte tops out at 127 and cannot hold
 * 128 to 255. Lexical strings are parsed as a Short and then checked against 0..MAX_VALUE. Typed
 * values are read from their first atom through castAsShort. The reverse direction goes through
 * XmlTypedValueConversionSupport.convertToXsUnsignedByte. register adds one instance under
 * LOCAL_NAME with Short as the Java class.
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
 * TypeConverter implementation for the XSD built in types
 *
 */
public class UnsignedByteConverter extends XsdBuiltInTypeConverter {

    /** instance of the class, compatible with the Java type mapped
     * @param name
     * @param javaClass
     */
    public UnsignedByteConverter(String name, Class javaClass) {
        super(name, javaClass);
    }

    public UnsignedByteConverter(ExpandedName name, Class javaClass) {
        super(name, javaClass);
    }


    /**
     * "200" returns Short 200. "256" parses as a Short but fails the greater-than-255 test. "-1"
     * fails the below-zero test. "70000" never reaches the check, because the Short constructor
     * throws NumberFormatException. That exception is an IllegalArgumentException, so callers see
     * one exception family in every case. Null input also ends in NumberFormatException.
     */
    public Object convertSimpleType(String lexicalRepresentation) {
        Short b = new Short(lexicalRepresentation);
        if (b.shortValue() > MAX_VALUE
                || b.intValue() < 0) {
            throw new IllegalArgumentException("Cannot convert " + lexicalRepresentation
                    + " to " + LOCAL_NAME);
        }
        return b;
    }

    /**
     * Only atom 0 is read, and an empty value yields null. A cast failure becomes a
     * ConversionException without a cause. An ArrayIndexOutOfBoundsException from getAtom(0) also
     * leaves the result null.
     */
    public Object convertSimpleType(XmlTypedValue atomicValue) throws ConversionException {
        Short ret = null;
        try {
            if (!atomicValue.isEmpty()) {
                ret = new Short(atomicValue.getAtom(0).castAsShort());
            }
        }
        catch (XmlAtomicValueCastException e) {
            String cls = (atomicValue != null) ? atomicValue.getClass().getName() : "NULL";
            throw new ConversionException(
                    "UnsignedByteConverter.convertSimpleType: cannot convert a " + cls + " to a Short.",
                    null);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // ret will still be null.
        }
        return ret;
    }

    /**
     * A parse failure is rewrapped with the original exception as its cause.
     */
    public XmlTypedValue convertToTypedValue(Object obj) throws ConversionException {
        XmlTypedValue typedValue = null;
        try {
            typedValue = XmlTypedValueConversionSupport.convertToXsUnsignedByte(obj);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException(
                    "UnsignedByteConverter.convertToTypedValue: " + obj + " cannot be converted to an XsUnsignedByte.",
                    e);
        }
        return typedValue;
    }

    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    public static void register(TypeConverterHandler handler) {
        handler.addConverter(new UnsignedByteConverter(LOCAL_NAME,JAVA_CLASS));
    }

     final static public Class JAVA_CLASS = Short.class;
     final static public SmType DEFAULT_TYPE = XSDL.UNSIGNED_BYTE;
     final static public String LOCAL_NAME = DEFAULT_TYPE.getName();

     /**
      * MAX_VALUE is the unsignedByte ceiling, compared against the parsed Short in the string
      * overload.
      */
     final static public short MAX_VALUE = 255;
}
