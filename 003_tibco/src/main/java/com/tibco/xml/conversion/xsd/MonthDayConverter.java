package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsMonthDay;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.GregorianCalendar;

/**
 ** Converter for the XSDL MonthDay data type.  Maps to an instance of
 ** <code>java.util.GregorianCalendar</code>.
 **
 ****************************************************************************************/

public class MonthDayConverter
    extends XsdBuiltInTypeConverter
{
    /**
     ** Constructs a new <code>MonthDayConverter</code> instance with the
     ** supplied parameters.
     **/
    public MonthDayConverter(String typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     ** Constructs a new <code>MonthDayConverter</code> instance with the
     ** supplied parameters.
     **/
    public MonthDayConverter(ExpandedName typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     ** Converts the supplied string to the corresponding <code>MonthDay</code>
     ** object (<code>java.util.GregorianCalendar</code>).
     **/
    public Object convertSimpleType(String value)
        throws ConversionException
    {
        Object ret = null;
        try {
            // Parse failures become a ConversionException without a cause. A parsed value then
            // goes through the typed path below.
            ret = convertSimpleType(XsMonthDay.compile(value));
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException("MonthDayConverter.convertSimpleType"
                                          + ": cannot convert " + value
                                          + " to a MonthDay object.", null);
        }
        return ret;
    }

    /**
     ** Converts an instance of <code>XsMonthDay</code> to an instance of
     ** <code>java.util.GregorianCalendar</code>.
     **/
    public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
        // Returns null both for an empty value and for a non-Gregorian value; neither case throws.
        GregorianCalendar ret = null;

        if (!value.isEmpty() && (value instanceof XsGregorian)) {
            try {
                XsGregorian xsGregorian = (XsGregorian)value; 
                // GregorianCalendar months are zero-based, hence the minus 1: "--03-15" has month
                // 3 and becomes calendar month 2 (MARCH). The calendar uses the default time zone
                // and is lenient, so out-of-range fields roll over rather than throw.
                ret = new GregorianCalendar(xsGregorian.getYear(),
                                            xsGregorian.getMonth() - 1, 
                                            xsGregorian.getDayOfMonth(),
                                            xsGregorian.getHourOfDay(), 
                                            xsGregorian.getMinutes(), 
                                            xsGregorian.getSeconds().intValue()); 
            }
            catch (ArrayIndexOutOfBoundsException e) {
                // impossible.  isEmpty should return true in this case
            }
        }
        return ret;
    }

    /**
     ** Converts the supplied object to an <code>XsMonthDay</code>.
     **/
    public XmlTypedValue convertToTypedValue(Object object)
        throws ConversionException {
        XmlTypedValue ret = null;
        try {
            // Parse failures are wrapped with the original exception kept as the cause.
            ret = XmlTypedValueConversionSupport.convertToXsMonthDay(object);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException("MonthDayConverter.convertToTypedValue"
                                          + ": " + object
                                          + " cannot be converted to an XsMonthDay.", e);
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
             new MonthDayConverter(XSDL.MONTH_DAY.getName(),
                                   JAVA_CLASS));
    }

    /**
     ** The default java class for this converter.
     **/
    public static final Class JAVA_CLASS = GregorianCalendar.class;

    /**
     ** The default type for this converter.
     **/
    public static final SmType DEFAULT_TYPE = XSDL.MONTH_DAY;

    /**
     * Must stay declared after DEFAULT_TYPE, because static fields are initialized in textual
     * order.
     */
    public static final String LOCAL_NAME = DEFAULT_TYPE.getName();
}
