package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsMonth;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 ** Converter for XSDL Month data type.  Maps an XSDL month to an <code>Integer</code>.
 **
 ****************************************************************************************/

public class MonthConverter
    extends XsdBuiltInTypeConverter
{

    /**
     ** Constructs a new <code>MonthConverter</code> instance with the
     ** supplied parameters.
     **/
    public MonthConverter(String typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     ** Constructs a new <code>MonthConverter</code> instance with the
     ** supplied parameters.
     **/
    public MonthConverter(ExpandedName typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     ** Converts the supplied string representation of a month to an
     ** <code>Integer</code>.
     **/
    public Object convertSimpleType(String value)
        throws ConversionException
    {
        // Parses the lexical month form. On failure the parse exception is dropped and a
        // ConversionException without a cause is thrown.
        XsMonth gregorian = null;
        try {
            gregorian = XsMonth.compile(value);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException("MonthConverter.convertSimpleType"
                                          + ": cannot convert " + value
                                          + " to an Integer month.", null);
        }
        // Delegates to the typed path so that string and typed input give the same Integer.
        return convertSimpleType(gregorian);
    }

    /**
     ** Converts the supplied <code>XsGregorian</code> value to its month as an
     ** <code>Integer</code>.
     **/
    public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
        // An empty value returns null before the type check, so an empty value of any class yields
        // null instead of an exception.
        Integer ret = null;
        if (!value.isEmpty()) {
            // Accepts any XsGregorian, not only XsMonth, so the month is also taken from other
            // Gregorian values such as dates.
            if (!(value instanceof XsGregorian)) {
                String className = (value != null) ? value.getClass().getName() : "NULL";
                throw new ConversionException("MonthConverter.convertSimpleType"
                                              + ": cannot convert a "
                                              + className
                                              + " to a Month.", null);
            }
            try {
                // The month is returned exactly as getMonth gives it. The one-off shift in
                // MonthDayConverter applies only to GregorianCalendar's zero-based months.
                ret = new Integer(((XsGregorian)value).getMonth());
            }
            catch (ArrayIndexOutOfBoundsException e) {
                // impossible.  isEmpty should return true in this case
            }
        }
        return ret;
    }

    /**
     ** Converts the specified <code>Object</code> to an <code>XsMonth</code>.
     **/
    public XmlTypedValue convertToTypedValue(Object object) throws ConversionException {
        XmlTypedValue ret = null;
        try {
            // Parse failures are wrapped with the original exception kept as the cause.
            ret = XmlTypedValueConversionSupport.convertToXsMonth(object);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException("MonthConverter.convertToTypedValue"
                                          + ": " + object
                                          + " cannot be converted to an XsMonth.", e);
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
     * Registered by local name only; no Java-class lookup resolves to this converter.
     */
    public static void register(TypeConverterHandler typeConverterHandler) {
        typeConverterHandler.addConverter
            (
             new MonthConverter(XSDL.MONTH.getName(),
                                JAVA_CLASS));
    }

    /**
     ** The default java class for this converter.
     **/
    public static final Class JAVA_CLASS = Integer.class;

    /**
     ** The default type for this converter.
     **/
    public static final SmType DEFAULT_TYPE = XSDL.MONTH;

    /**
     * Must stay declared after DEFAULT_TYPE, because static fields are initialized in textual
     * order.
     */
    public static final String LOCAL_NAME = DEFAULT_TYPE.getName();
}
