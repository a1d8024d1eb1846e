/*
 * Converts between the XML Schema integer type and java.math.BigInteger, so values of any size are
 * kept without overflow. Strings are parsed into a BigInteger, and typed XML values are cast from
 * their first atom. Java objects pass through XmlTypedValueConversionSupport to become typed
 * integer values. register adds one shared instance to a TypeConverterHandler three ways: bare, by
 * schema name, and by BigInteger.class.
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
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

import java.math.BigInteger;

/**
 ** Converter for XSDL "integer" type.  Maps to an instance of java.math.BigInteger.
 **
 ****************************************************************************************/

public class IntegerConverter
    extends XsdBuiltInTypeConverter
{
    /**
     ** Constructs a new <code>IntegerConverter</code> instance with the
     ** supplied parameters.
     **/
    public IntegerConverter(String typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     ** Constructs a new <code>IntegerConverter</code> instance with the
     ** supplied parameters.
     **/
    public IntegerConverter(ExpandedName typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     ** Parses the supplied string as a <code>java.math.BigInteger</code>.
     **/
    public Object convertSimpleType(String value) {
        // BigInteger has no upper bound, so "12345678901234567890" parses. Text that is not a
        // plain signed decimal, such as "" or "1.0", throws NumberFormatException instead of
        // ConversionException.
        return new BigInteger(value);
    }

    /**
     * Only atom 0 is consulted; an empty value returns null, so callers must handle a null result.
     */
    public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
        BigInteger ret = null;
        if (!value.isEmpty()) {
            try {
                // castAsInteger already yields a BigInteger, so unlike the int path no boxing step
                // is needed.
                ret = value.getAtom(0).castAsInteger();
            }
            catch (XmlAtomicValueCastException e) {
                String className = (value != null) ? value.getClass().getName() : "NULL";
                throw new ConversionException("IntegerConverter.convertSimpleType"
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
     ** Converts the specified <code>Object</code> to an <code>XsInteger</code>.
     **/
    public XmlTypedValue convertToTypedValue(Object object) throws ConversionException {
        XmlTypedValue ret = null;
        try {
            // Parse failures from the helper are rethrown with the object in the message and the
            // original exception kept as cause.
            ret = XmlTypedValueConversionSupport.convertToXsInteger(object);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException("IntegerConverter.convertToTypedValue"
                                          + ": " + object
                                          + " cannot be converted to an XsInteger.", e);
        }
        return ret;
    }

    /**
     ** Returns the default type for this converter.
     **/
    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    public static void register(TypeConverterHandler typeConverterHandler) {
        IntegerConverter converter = new IntegerConverter(LOCAL_NAME, JAVA_CLASS);
        // This single-argument entry comes first; the handler receives the same instance again in
        // the two keyed calls below.
        typeConverterHandler.addConverter(converter);
        typeConverterHandler.addConverter
            (converter,
             ExpandedName.makeName(XSDL.INTEGER.getNamespace(), XSDL.INTEGER.getName()),
             (XPathPatternExpr) null,
             (Class) null);
        // Keyed only on BigInteger.class, since BigInteger has no primitive counterpart to
        // register alongside it.
        typeConverterHandler.addConverter
            (converter,
             (ExpandedName) null,
             (XPathPatternExpr) null,
             JAVA_CLASS);
    }

    /**
     ** The default java class for this converter.
     **/
    public static final Class JAVA_CLASS = BigInteger.class;

    /**
     ** The default type for this converter.
     **/
    public static final SmType DEFAULT_TYPE = XSDL.INTEGER;

    /**
     * Depends on DEFAULT_TYPE being assigned first, which holds only while this declaration stays
     * below it.
     */
    public static final String LOCAL_NAME = DEFAULT_TYPE.getName();

}
