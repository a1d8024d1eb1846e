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

/**
 ** Converter for XSDL "negativeInteger" type.  Maps to an instance of java.math.BigInteger.
 **
 ****************************************************************************************/

public class NegativeIntegerConverter
    extends XsdBuiltInTypeConverter
{
    /**
     ** Constructs a new <code>NegativeIntegerConverter</code> instance with the
     ** supplied parameters.
     **/
    public NegativeIntegerConverter(String typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     ** Constructs a new <code>NegativeIntegerConverter</code> instance with the
     ** supplied parameters.
     **/
    public NegativeIntegerConverter(ExpandedName typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     ** Parses the supplied string as a <code>java.math.BigInteger</code> and
     ** rejects values that are not negative.
     **/
    public Object convertSimpleType(String value) {
        // Throws NumberFormatException for malformed text. It is a subclass of
        // IllegalArgumentException, so catching IllegalArgumentException covers both failures of
        // this method.
        BigInteger bigInt = new BigInteger(value);
        BigInteger zero = BigInteger.ZERO;

        // True when the value is zero or greater, so "0" and "5" are rejected and "-1" is
        // accepted.
        if (zero.compareTo(bigInt) <= 0) {
            throw new IllegalArgumentException("Cannot convert " + value
                                               + " to " + LOCAL_NAME);
        }

        return bigInt;
    }

    /**
     * Returns null for an empty value and reads only the first atom. No sign check is made on this
     * path, so a non-negative integer passes through.
     */
    public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
        BigInteger ret = null;
        if (!value.isEmpty()) {
            try {
                ret = value.getAtom(0).castAsInteger();
            }
            catch (XmlAtomicValueCastException e) {
                // The message names the class of the whole typed value, and the cast exception is
                // not kept as the cause.
                String className = (value != null) ? value.getClass().getName() : "NULL";
                throw new ConversionException("NegativeIntegerConverter.convertSimpleType"
                                              + ": cannot convert a "
                                              + className
                                              + " to a BigInteger.", null);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                // impossible.  isEmpty should return true in this case
            }
        }
        return ret;
    }

    /**
     ** Converts the specified <code>Object</code> to an <code>XsNegativeInteger</code>.
     **/
    public XmlTypedValue convertToTypedValue(Object object) throws ConversionException {
        XmlTypedValue ret = null;
        try {
            // Parse failures are wrapped with the original exception kept as the cause.
            ret = XmlTypedValueConversionSupport.convertToXsNegativeInteger(object);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException("NegativeIntegerConverter.convertToTypedValue"
                                          + ": " + object
                                          + " cannot be converted to an XsNegativeInteger.", e);
        }
        return ret;
    }

    /**
     ** Returns the default type for this converter.
     **/
    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    /**
     * Registered by local name only; BigInteger.class lookups belong to IntegerConverter.
     */
    public static void register(TypeConverterHandler typeConverterHandler) {
        typeConverterHandler.addConverter
            (new NegativeIntegerConverter(LOCAL_NAME,
                                          JAVA_CLASS));
    }

    /**
     ** The default java class for this converter.
     **/
    public static final Class JAVA_CLASS = BigInteger.class;

    /**
     ** The default type for this converter.
     **/
    public static final SmType DEFAULT_TYPE = XSDL.NEGATIVE_INTEGER;

    /**
     * Must stay declared after DEFAULT_TYPE, because static fields are initialized in textual
     * order. The value also appears in the rejection message above.
     */
    public static final String LOCAL_NAME = DEFAULT_TYPE.getName();

}
