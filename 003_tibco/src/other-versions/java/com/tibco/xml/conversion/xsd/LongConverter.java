/*
 * Converts between the XML Schema long type and java.lang.Long in both directions. Strings are
 * parsed into a Long, and typed XML values are cast from their first atom. Java objects go through
 * XmlTypedValueConversionSupport to become typed long values, with cast and parse failures
 * surfacing as ConversionException. register adds one shared instance to a TypeConverterHandler
 * four ways: bare, by schema name, by Long.class and by long.class.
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

/**
 ** Converter for XSDL "long" type.  Maps to an instance of java.lang.Long.
 **
 ****************************************************************************************/

public class LongConverter
    extends XsdBuiltInTypeConverter
{
    /**
     ** Constructs a new <code>LongConverter</code> instance with the
     ** supplied parameters.
     **/
    public LongConverter(String typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     ** Constructs a new <code>LongConverter</code> instance with the
     ** supplied parameters.
     **/
    public LongConverter(ExpandedName typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     ** Parses the supplied string as a <code>Long</code>.
     **/
    public Object convertSimpleType(String value) {
        // Long parsing throws NumberFormatException outside the 64-bit range:
        // "9223372036854775807" parses, while "9223372036854775808" or text with spaces throws
        // instead of returning a ConversionException.
        return new Long(value);
    }

    /**
     * Only the first atom is converted; a value with no atoms returns null.
     */
    public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
        Long ret = null;
        if (!value.isEmpty()) {
            try {
                // castAsLong performs the type and range check; a failed cast is reported below
                // using the runtime class of value.
                ret = new Long(value.getAtom(0).castAsLong());
            }
            catch (XmlAtomicValueCastException e) {
                String className = (value != null) ? value.getClass().getName() : "NULL";
                throw new ConversionException("LongConverter.convertSimpleType"
                                              + ": cannot convert a "
                                              + className
                                              + " to a Long.", null);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                // impossible.  isEmpty should return true in this case
            }
        }
        return ret;
    }

    /**
     ** Converts the specified <code>Object</code> to an <code>XsLong</code>.
     **/
    public XmlTypedValue convertToTypedValue(Object object) throws ConversionException {
        XmlTypedValue ret = null;
        try {
            // The helper chooses which Java objects it accepts; its parse exception becomes the
            // cause of the ConversionException thrown here.
            ret = XmlTypedValueConversionSupport.convertToXsLong(object);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException("LongConverter.convertToTypedValue"
                                          + ": " + object
                                          + " cannot be converted to an XsLong.", e);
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
        LongConverter converter = new LongConverter(LOCAL_NAME, JAVA_CLASS);
        // The bare entry is added before the keyed ones, and every entry shares this one instance.
        typeConverterHandler.addConverter(converter);
        typeConverterHandler.addConverter
            (converter,
             ExpandedName.makeName(XSDL.LONG.getNamespace(), XSDL.LONG.getName()),
             (XPathPatternExpr) null,
             (Class) null);
        typeConverterHandler.addConverter
            (converter,
             (ExpandedName) null,
             (XPathPatternExpr) null,
             Long.class);
        // The primitive long class is registered separately from Long.class, so lookups by either
        // Java class succeed.
        typeConverterHandler.addConverter
            (converter,
             (ExpandedName) null,
             (XPathPatternExpr) null,
             long.class);
    }

    /**
     ** The default java class for this converter.
     **/
    public static final Class JAVA_CLASS = Long.class;

    /**
     ** The default type for this converter.
     **/
    public static final SmType DEFAULT_TYPE = XSDL.LONG;

    /**
     * Static fields initialise top to bottom, so this line relies on DEFAULT_TYPE above it already
     * holding XSDL.LONG.
     */
    public static final String LOCAL_NAME = DEFAULT_TYPE.getName();

}
