/*
 * Converts between XSD gYear values and Java Integer years. A lexical string is first compiled
 * into an XsYear and then handed to the typed-value overload, so both input forms share one
 * year-extraction path. The reverse direction delegates to
 * XmlTypedValueConversionSupport.convertToXsYear and rewraps its parse failures as
 * ConversionException. register adds one instance to the handler, keyed by the gYear type name and
 * bound to Integer.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsYear;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * TypeConverter implementation for the built in XSD type Year
 * 
 */
public class YearConverter extends XsdBuiltInTypeConverter {

    /** instance of the class, compatible withe Java type mapped
     * @param name
     * @param javaClass
     */
    public YearConverter(String name, Class javaClass) {
        super(name, javaClass);
    }

    public YearConverter(ExpandedName name, Class javaClass) {
        super(name, javaClass);
    }

    /**
     * A string that XsYear.compile cannot parse becomes a ConversionException. A string that
     * parses is passed to the XmlTypedValue overload, so the rules for empty values and year
     * extraction are applied only there.
     */
    public Object convertSimpleType(String lexicalRepresentation) throws ConversionException {
        XsYear gYear = null;
        try {
           gYear = XsYear.compile(lexicalRepresentation);
        }
        catch (XmlAtomicValueParseException e) {
           throw new ConversionException(
                   "YearConverter.convertSimpleType: cannot convert " + lexicalRepresentation
                + " to an Integer Year.",
                null);
        }
        return convertSimpleType(gYear);
    }

    /**
     * An empty value returns null without a type check. A non-empty value must be an XsGregorian,
     * not only an XsYear, and its getYear result is boxed. Any other value class raises
     * ConversionException naming that class. If getYear throws ArrayIndexOutOfBoundsException, the
     * method returns null rather than failing.
     */
    public Object convertSimpleType(XmlTypedValue atomicValue) throws ConversionException {
        Integer ret = null;
        if (!atomicValue.isEmpty()) {
            if (atomicValue instanceof XsGregorian) {
                try {
                    ret = new Integer(((XsGregorian)atomicValue).getYear());
                }
                catch (ArrayIndexOutOfBoundsException e) {
                    // ret will still be null.
                }
            } else {
                String cls = (atomicValue != null) ? atomicValue.getClass().getName() : "NULL";
                throw new ConversionException(
                    "YearConverter.convertSimpleType: cannot convert a " + cls + " to an Integer year.",
                    null);
            }
        }
        return ret;
    }

    /**
     * The parse exception is kept as the cause of the ConversionException, so callers can see why
     * obj was rejected.
     */
    public XmlTypedValue convertToTypedValue(Object obj) throws ConversionException {
        XmlTypedValue typedValue = null;
        try {
            typedValue = XmlTypedValueConversionSupport.convertToXsYear(obj);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException(
                    "YearConverter.convertToTypedValue: " + obj
                    + " cannot be converted to an XsYear.",
                    e);
        }
        return typedValue;
    }

    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    public static void register(TypeConverterHandler handler) {
        // Year
        handler.addConverter(new YearConverter(XSDL.YEAR.getName(),JAVA_CLASS));
    }

     /**
      * DEFAULT_TYPE is declared before LOCAL_NAME, so static initialization sets it first and
      * LOCAL_NAME can read its name; swapping these two lines would make that getName call run on
      * null.
      */
     final static public Class JAVA_CLASS = Integer.class;
     final static public SmType DEFAULT_TYPE = XSDL.YEAR;
     final static public String LOCAL_NAME = DEFAULT_TYPE.getName();
}
