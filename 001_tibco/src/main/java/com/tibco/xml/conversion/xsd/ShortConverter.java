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
 * Describes the default converter for xs:short type conversions
 * 
 *
 */
public class ShortConverter extends XsdBuiltInTypeConverter {

    /**
     * Class referenced in register method calls.
     */
    public static final Class JAVA_CLASS = classForName("java.lang.Short");

    /**
     * The default SchemaType for the converter.
     */
    public static final SmType DEFAULT_TYPE = XSDL.SHORT;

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
        ShortConverter defaultConverter = new ShortConverter(LOCAL_NAME, JAVA_CLASS);

        // add the default converter
        handler.addConverter(defaultConverter);

        // add default converter for schema type
        handler.addConverter(defaultConverter, ExpandedName.makeName(XSDL.SHORT
                .getNamespace(), XSDL.SHORT.getName()), (XPathPatternExpr) null, (Class) null);

        // add default converter for native
        handler.addConverter(defaultConverter, (ExpandedName) null, (XPathPatternExpr) null,
              JAVA_CLASS);

        // add default converter for short
        handler.addConverter(defaultConverter, (ExpandedName) null, (XPathPatternExpr) null,
                short.class);

    }

    /**
     * Resolves a class by name; used to initialize the JAVA_CLASS constant.
     * 
     * @param className
     */
    static Class classForName(String className) {
        // This method initializes a static field, which cannot throw checked exceptions, so a
        // missing class becomes NoClassDefFoundError during class loading.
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
    public ShortConverter(String key, Class javaClass) {
        super(key, javaClass);
    }
    
    /**
     * Constructor
     * 
     * @param typeName
     * @param javaClass
     */
    public ShortConverter(ExpandedName typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    public Object convertSimpleType(String simpleTypeString) {
        // Parses as decimal within -32768..32767. Text such as "32768", or text with surrounding
        // whitespace, throws NumberFormatException instead of wrapping or trimming.
        return new Short(simpleTypeString);
    }

    public Object convertSimpleType(final XmlTypedValue typedValue)
            throws ConversionException {
        Short shortValue = null;
        // An empty typed value yields null. Only atom 0 is read, and further atoms are ignored.
        if (!typedValue.isEmpty()) {
            try {
                // castAsShort returns a primitive, which is boxed so that null can still mean
                // empty.
                shortValue = new Short(typedValue.getAtom(0).castAsShort());
            } catch (XmlAtomicValueCastException e) {
                String klass = typedValue != null ? typedValue.getClass().getName() : "NULL";
                String message = "ShortConverter.convertSimpleType: "
                        + "cannot convert a "+klass+" to a Short.";
                // Cast failures are reported as ConversionException carrying the typed value's
                // class name.
                throw new ConversionException(message, null);
            } catch (ArrayIndexOutOfBoundsException e) {
                // no first element
            }
        }
        return shortValue;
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
            // Parse failures are rethrown as ConversionException, with the value in the message
            // and the cause chained.
            typedValue = XmlTypedValueConversionSupport.convertToXsShort(value);
        } catch (XmlAtomicValueParseException e) {
            throw new ConversionException("ShortConverter.convertToTypedValue: " 
                    + value + " " + "cannot be converted to an XsShort.",e);
        }
        return typedValue;
    }
    
    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }
}
