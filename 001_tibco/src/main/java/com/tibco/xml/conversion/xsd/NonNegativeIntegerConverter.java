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
 * Describes the default converter for xs:NonNegativeInteger type conversions
 * 
 *
 */
public class NonNegativeIntegerConverter extends XsdBuiltInTypeConverter {

    /**
     * Class referenced in register method calls.
     */
    public static final Class JAVA_CLASS = classForName("java.math.BigInteger");

    /**
     * The default SchemaType for the converter.
     */
    public static final SmType DEFAULT_TYPE = XSDL.NON_NEGATIVE_INTEGER;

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

        // Only the key registration is made. No mapping by schema name or by Java class is added.
        handler.addConverter(new NonNegativeIntegerConverter(LOCAL_NAME, JAVA_CLASS));
    }    
    /**
     * Resolves a class by name; used to initialize the JAVA_CLASS constant.
     * 
     * @param className
     */
    static Class classForName(String className) {
        // Static initializers cannot throw checked exceptions, so a missing class surfaces as
        // NoClassDefFoundError while this class loads.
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
    public NonNegativeIntegerConverter(String key, Class javaClass){
        super(key, javaClass);
    }

    /**
     * Constructor
     * 
     * @param typeName
     * @param javaClass
     */
    public NonNegativeIntegerConverter(ExpandedName typeName, Class javaClass){
        super(typeName, javaClass);
    }

    public Object convertSimpleType(final XmlTypedValue typedValue)
            throws ConversionException {
        BigInteger integerValue = null;
        // Empty input yields null. Only the first atom is cast, to BigInteger.
        if (!typedValue.isEmpty()) {
            try {
                integerValue = typedValue.getAtom(0).castAsInteger();
            } catch (XmlAtomicValueCastException e) {
                String klass = typedValue != null ? typedValue.getClass().getName() : "NULL";
                String message = "NonNegativeIntegerConverter.convertSimpleType: "
                        + "cannot convert a "+klass+" to a BigInteger.";
                // Cast failures are reported as ConversionException with the typed value's class
                // name in the message.
                throw new ConversionException(message, null);
            } catch (ArrayIndexOutOfBoundsException e) {
                // no first element
            }
        }
        return integerValue;
    }

    public Object convertSimpleType(final String simpleTypeString) {
        // Non-numeric text throws NumberFormatException and null throws NullPointerException. Size
        // is unbounded.
        BigInteger bigInt = new BigInteger(simpleTypeString);
        // reject negative values
        if( BigInteger.ZERO.compareTo(bigInt) > 0 ) {
            // Reached only for negatives such as "-1". "0" is accepted because compareTo returns
            // 0, which fails the > 0 test.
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
            // Parse errors become ConversionException that keeps the value in the message and
            // chains the cause.
            typedValue = XmlTypedValueConversionSupport.convertToXsNonNegativeInteger(value);
        } catch (XmlAtomicValueParseException e) {
            throw new ConversionException("NonNegativeIntegerConverter.convertToTypedValue: " 
                    + value + " " + "cannot be converted to an XsNonNegativeInteger.",e);
        }
        return typedValue;
    }
    
    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }
}
