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
 * Describes the default converter for xs:NonPositiveInteger type conversions
 * 
 *
 */
public class NonPositiveIntegerConverter extends XsdBuiltInTypeConverter {

    /**
     * Class referenced in register method calls.
     */
    public static final Class JAVA_CLASS = classForName("java.math.BigInteger");

    /**
     * The default SchemaType for the converter.
     */
    public static final SmType DEFAULT_TYPE = XSDL.NON_POSITIVE_INTEGER;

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
        // add the default converter
        handler.addConverter(new NonPositiveIntegerConverter(LOCAL_NAME, JAVA_CLASS));
    }    
    
    /**
     * Resolves a class by name; used to initialize the JAVA_CLASS constant.
     * 
     * @param className
     */
    static Class classForName(String className) {
        // Used in a static field initializer, so the checked exception is converted to an Error,
        // and class loading fails if the class is absent.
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
    public NonPositiveIntegerConverter(String key, Class javaClass){
        super(key, javaClass);
    }

    /**
     * Constructor
     * 
     * @param typeName
     * @param javaClass
     */
    public NonPositiveIntegerConverter(ExpandedName typeName, Class javaClass){
        super(typeName, javaClass);
    }

    public Object convertSimpleType(final XmlTypedValue typedValue)
            throws ConversionException {
        BigInteger integerValue = null;
        // An empty typed value returns null. Only atom 0 is cast, and any further atoms are
        // ignored.
        if (!typedValue.isEmpty()) {
            try {
                integerValue = typedValue.getAtom(0).castAsInteger();
            } catch (XmlAtomicValueCastException e) {
                String klass = typedValue != null ? typedValue.getClass().getName() : "NULL";
                String message = "NonPositiveIntegerConverter.convertSimpleType: "
                        + "cannot convert a "+klass+" to a BigInteger.";
                // A failed cast becomes ConversionException naming the typed value's class.
                throw new ConversionException(message, null);
            } catch (ArrayIndexOutOfBoundsException e) {
                // no first element
            }
        }
        return integerValue;
    }
    
    public Object convertSimpleType(final String simpleTypeString) {
        // Malformed text throws NumberFormatException, null throws NullPointerException, and
        // magnitude is unbounded.
        BigInteger bigInt = new BigInteger(simpleTypeString);
        // reject positive values
        if( BigInteger.ZERO.compareTo(bigInt) < 0 ) {
            // Reached only for positives such as "1". "0" and "-0" both parse to zero, so
            // compareTo gives 0 and they are accepted.
            throw new IllegalArgumentException("Cannot convert "+simpleTypeString
                    +" to "+LOCAL_NAME);
        }
        return bigInt;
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
            // A parse failure is rethrown as ConversionException, with the value in the message
            // and the original exception as the cause.
            typedValue = XmlTypedValueConversionSupport.convertToXsNonPositiveInteger(value);
        } catch (XmlAtomicValueParseException e) {
            throw new ConversionException("NonPositiveIntegerConverter.convertToTypedValue: " 
                    + value + " " + "cannot be converted to an XsNonPositiveInteger.",e);
        }
        return typedValue;
    }
    
    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }
}
