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
 * Describes the default converter for xs:NegativeInteger type conversions
 * 
 *
 */
public class NegativeIntegerConverter extends XsdBuiltInTypeConverter {

    /**
     * Class referenced in register method calls.
     */
    public static final Class JAVA_CLASS = classForName("java.math.BigInteger");

    /**
     * The default SchemaType for the converter.
     */
    public static final SmType DEFAULT_TYPE = XSDL.NEGATIVE_INTEGER;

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
        handler.addConverter(new NegativeIntegerConverter(LOCAL_NAME, JAVA_CLASS));
    }

    /**
     * Resolves a class by name; used to initialize the JAVA_CLASS constant.
     * 
     * @param className
     */
    static Class classForName(String className) {
        // Called from a static initializer, so the checked ClassNotFoundException is turned into
        // an Error, and a missing class stops this converter class from loading.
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
    public NegativeIntegerConverter(String key, Class javaClass){
        super(key, javaClass);
    }

    /**
     * Constructor
     * 
     * @param typeName
     * @param javaClass
     */
    public NegativeIntegerConverter(ExpandedName typeName, Class javaClass){
        super(typeName, javaClass);
    }

    public Object convertSimpleType(final XmlTypedValue typedValue)
            throws ConversionException {
        BigInteger integerValue = null;
        // An empty typed value gives null. Only atom 0 is converted, and castAsInteger's
        // BigInteger is returned as is.
        if (!typedValue.isEmpty()) {
            try {
                integerValue = typedValue.getAtom(0).castAsInteger();
            } catch (XmlAtomicValueCastException e) {
                String klass = typedValue != null ? typedValue.getClass().getName() : "NULL";
                String message = "NegativeIntegerConverter.convertSimpleType: "
                        + "cannot convert a "+klass+" to a BigInteger.";
                // Cast failures become ConversionException carrying the typed value's class name.
                throw new ConversionException(message, null);
            } catch (ArrayIndexOutOfBoundsException e) {
                // no first element
            }
        }
        return integerValue;
    }

    public Object convertSimpleType(final String simpleTypeString) {
        // Malformed text throws NumberFormatException and null throws NullPointerException.
        // BigInteger puts no bound on magnitude.
        BigInteger bigInt = new BigInteger(simpleTypeString);
        // reject zero and positive values
        if( BigInteger.ZERO.compareTo(bigInt) <= 0 ) {
            // Reached for "0" as well as for positives, because compareTo returns 0 for zero. "-1"
            // is the largest accepted value.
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
            // A parse failure is wrapped in ConversionException, with the value in the message and
            // the original exception as the cause.
            typedValue = XmlTypedValueConversionSupport.convertToXsNegativeInteger(value);
        } catch (XmlAtomicValueParseException e) {
            throw new ConversionException("NegativeIntegerConverter.convertToTypedValue: " 
                    + value + " " + "cannot be converted to an XsNegativeInteger.",e);
        }
        return typedValue;
    }
    
    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }
}
