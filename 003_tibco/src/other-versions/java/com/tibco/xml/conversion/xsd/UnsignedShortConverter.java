/*
 * Maps XSD unsignedShort values to Java Integer, because values from 32768 to 65535 exceed a Java
 * short. Lexical strings are parsed as an Integer and checked against 0..MAX_VALUE. Typed values
 * are read from their first atom through castAsInt. The reverse direction uses
 * XmlTypedValueConversionSupport.convertToXsUnsignedShort. register adds one instance under
 * LOCAL_NAME bound to Integer.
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
 * TypeConverter implementation for the XSD built-in type unsignedShort
 * 
 */
public class UnsignedShortConverter extends XsdBuiltInTypeConverter {

    /** instance of the class, compatible withe Java type mapped
     */
    public UnsignedShortConverter(String name, Class javaClass) {
        super(name, javaClass);
    }

    public UnsignedShortConverter(ExpandedName name, Class javaClass) {
        super(name, javaClass);
    }

    /**
     * "65535" returns Integer 65535. "65536" fails the upper check. "-5" fails the lower check,
     * where the int is widened to long for the comparison with 0L with the same outcome. Text
     * outside the int range throws NumberFormatException from the constructor.
     */
    public Object convertSimpleType(String lexicalRepresentation) {
        Integer b = new Integer(lexicalRepresentation);
        if (b.intValue() > MAX_VALUE
                || b.intValue() < 0L) {
            throw new IllegalArgumentException("Cannot convert " + lexicalRepresentation
                    + " to " + LOCAL_NAME);
        }
        return b;
    }

    /**
     * Only atom 0 is read, and an empty value yields null. A cast failure becomes a
     * ConversionException naming the value's class with no cause. An
     * ArrayIndexOutOfBoundsException from getAtom(0) leaves the result null.
     */
    public Object convertSimpleType(XmlTypedValue atomicValue) throws ConversionException {
        Integer ret = null;
        try {
            if (!atomicValue.isEmpty()) {
                ret = new Integer(atomicValue.getAtom(0).castAsInt());
            }
        }
        catch (XmlAtomicValueCastException e) {
           String cls = (atomicValue != null) ? atomicValue.getClass().getName() : "NULL";
           throw new ConversionException(
                   "UnsignedShortConverter.convertSimpleType: cannot convert a " + cls + " to an Integer.",
                   null);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // ret will still be null.
        }
        return ret;
    }

    /**
     * The parse exception is kept as the cause so a rejected obj can be traced.
     */
    public XmlTypedValue convertToTypedValue(Object obj) throws ConversionException {
        XmlTypedValue typedValue = null;
        try {
            typedValue = XmlTypedValueConversionSupport.convertToXsUnsignedShort(obj);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException(
                    "UnsignedShortConverter.convertToTypedValue: " + obj 
                    + " cannot be converted to an XsUnsignedShort.",
                    e);
        }
        return typedValue;
    }

    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    public static void register(TypeConverterHandler handler) {
        handler.addConverter(new UnsignedShortConverter(LOCAL_NAME,JAVA_CLASS));
    }

     final static public Class JAVA_CLASS = Integer.class;
     final static public SmType DEFAULT_TYPE = XSDL.UNSIGNED_SHORT;
     final static public String LOCAL_NAME = DEFAULT_TYPE.getName();

     /**
      * MAX_VALUE is the unsignedShort ceiling, 2^16-1, used by the string overload's range check.
      */
     final static public int MAX_VALUE = 65535;
}
