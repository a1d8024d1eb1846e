/*
 * Converts between the schema year-month type XSDL.YEAR_MONTH and java.util.GregorianCalendar. A
 * string is parsed into an XsYearMonth and passed to the typed-value overload, which builds the
 * calendar. The reverse direction goes through XmlTypedValueConversionSupport. The static register
 * method adds one instance to a TypeConverterHandler, keyed by the type's name, with
 * GregorianCalendar as its Java class.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsYearMonth;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.GregorianCalendar;

public class YearMonthConverter extends XsdBuiltInTypeConverter {

    public YearMonthConverter(String sourceLocalName, Class sourceJavaClass) {
        super(sourceLocalName, sourceJavaClass);
    }

    public YearMonthConverter(ExpandedName sourceName, Class sourceJavaClass) {
        super(sourceName, sourceJavaClass);
    }

    @Override
    public Object convertSimpleType(String from) throws ConversionException {
        Object to = null;
        try {
            // Parsing and conversion are split so string input reuses the typed-value path; a
            // parse failure becomes a ConversionException with no cause attached.
            to = convertSimpleType(XsYearMonth.compile(from));
        } catch (XmlAtomicValueParseException e) {
            throw new ConversionException("MonthDayConverter.convertSimpleType: cannot convert " + from + " to a MonthDay object.", null);
        }
        return to;
    }

    @Override
    public Object convertSimpleType(XmlTypedValue from) throws ConversionException {
        GregorianCalendar to = null;

        // An empty value, or one that is not an XsGregorian, yields null rather than an exception.
        if (from.isEmpty() || !(from instanceof XsGregorian)) {
            return to;
        }

        try
        {
            XsGregorian val = (XsGregorian)from;
            // GregorianCalendar counts months from zero, so the parsed month is lowered by one. If
            // the constructor throws ArrayIndexOutOfBoundsException, the exception is swallowed
            // and null is returned.
            to = new GregorianCalendar(val.getYear(), val.getMonth() - 1, val.getDayOfMonth());
        }
        catch (ArrayIndexOutOfBoundsException e) {}


        return to;
    }

    @Override
    public XmlTypedValue convertToTypedValue(Object from) throws ConversionException {
        XmlTypedValue to = null;
        try {
            // Any object the support class cannot turn into an XsYearMonth is reported as a
            // ConversionException that keeps the parse error as its cause.
            to = XmlTypedValueConversionSupport.convertToXsYearMonth(from);
        } catch (XmlAtomicValueParseException e) {
            throw new ConversionException("YearMonthConverter.convertToTypedValue: " + from +
                                          " cannot be converted to an XsYearMonth.", e );
        }
        return to;
    }

    @Override
    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    public static void register(TypeConverterHandler converterHandler) {
        converterHandler.addConverter(new YearMonthConverter(XSDL.YEAR_MONTH.getName(),
                                      JAVA_CLASS)
        );
    }

    public static final Class JAVA_CLASS = GregorianCalendar.class;
    public static final SmType DEFAULT_TYPE = XSDL.YEAR_MONTH;
    /**
     * Static fields initialise in textual order, so DEFAULT_TYPE must stay above this line or
     * getName would be called on null.
     */
    public static final String LOCAL_NAME = DEFAULT_TYPE.getName();
}
