package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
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
 * Describes the default converter for xs:long type conversions
 * 
 *
 */
public class LongConverter extends XsdBuiltInTypeConverter {

    /**
     * Class referenced in register method calls.
     */
    public static final Class JAVA_CLASS = classForName("java.lang.Long");

    /**
     * The default SchemaType for the converter.
     */
    public static final SmType DEFAULT_TYPE = XSDL.LONG;

    /**
     * Local name for DEFAULT_TYPE.
     */
    public static final String LOCAL_NAME = DEFAULT_TYPE.getName();

    /**
     * Register converters.
     * 
     * @param handler
     */
    public static void register(TypeConverterHandler handler) {
        // get the default converter
        LongConverter defaultConverter = new LongConverter(LOCAL_NAME, JAVA_CLASS);

        // add the default converter
        handler.addConverter(defaultConverter);

        // add default converter for schema type
        handler.addConverter(defaultConverter, ExpandedName.makeName(XSDL.LONG
                .getNamespace(), XSDL.LONG.getName()), (XPathPatternExpr) null, (Class) null);

        // add default converter for native
        handler.addConverter(defaultConverter, (ExpandedName) null, (XPathPatternExpr) null,
                JAVA_CLASS);

        // add default converter for long
        handler.addConverter(defaultConverter, (ExpandedName) null, (XPathPatternExpr) null,
                long.class);
    }

    /**
     * Resolves a class by name; used to initialize the JAVA_CLASS constant.
     * 
     * @param className
     */
    static Class classForName(String className) {
        // This runs from a static field initializer, which cannot throw a checked exception, so
        // ClassNotFoundException is rethrown as an Error and loading this converter class fails
        // instead.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Constructor
     * 
     * @param key
     * @param javaClass
     */
    public LongConverter(String key, Class javaClass) {
        // The String form is keyed by name; register passes LOCAL_NAME together with JAVA_CLASS.
        super(key, javaClass);
    }
    
    /**
     * Constructor
     * 
     * @param typeName
     * @param javaClass
     */
    public LongConverter(ExpandedName typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    public Object convertSimpleType(String simpleTypeString) {
        // Parses with Long's decimal rules: surrounding whitespace is not allowed, and
        // out-of-range text such as "9223372036854775808" throws NumberFormatException instead of
        // being clamped.
        return new Long(simpleTypeString);
    }

    public Object convertSimpleType(final XmlTypedValue typedValue)
            throws ConversionException {
        Long longValue = null;
        // An empty typed value gives null, not an error. Only the first atom is read and any
        // further atoms are ignored.
        if (!typedValue.isEmpty()) {
            try {
                longValue = new Long(typedValue.getAtom(0).castAsLong());
            } catch (XmlAtomicValueCastException e) {
                String klass = typedValue != null ? typedValue.getClass().getName() : "NULL";
                String message = "LongConverter.convertSimpleType: "
                        + "cannot convert a "+klass+" to a Long.";
                // A failed cast is reported as ConversionException naming the typed value's class,
                // so callers handle one exception type in both directions.
                throw new ConversionException(message, null);
            } catch (ArrayIndexOutOfBoundsException e) {
                // no first element
            }
        }
        return longValue;
    }

    /**
     * Convert the specified object to an XmlTypedValue.
     * 
     * @param value the object to convert
     * @return the XmlTypedValue equivalent of the given object
     * @throws ConversionException
     */
    public XmlTypedValue convertToTypedValue(Object value)
        throws ConversionException {
        XmlTypedValue typedValue = null;
        try {
            // Parse failures are rethrown as ConversionException, with the offending value in the
            // message and the parse exception as the cause.
            typedValue = XmlTypedValueConversionSupport.convertToXsLong(value);
        } catch (XmlAtomicValueParseException e) {
            throw new ConversionException("LongConverter.convertToTypedValue: " 
                    + value + " " + "cannot be converted to an XsLong.",e);
        }
        return typedValue;
    }
    
    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }
}
