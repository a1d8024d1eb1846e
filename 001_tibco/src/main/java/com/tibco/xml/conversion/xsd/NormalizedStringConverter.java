package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Describes the default converter for xs:NormalizedString type conversions
 * 
 *
 */
public class NormalizedStringConverter extends XsdBuiltInTypeConverter {

    /**
     * Class referenced in register method calls.
     */
    public static final Class JAVA_CLASS = classForName("java.lang.String");

    /**
     * The default SchemaType for the converter.
     */
    public static final SmType DEFAULT_TYPE = XSDL.NORMALIZED_STRING;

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
        handler.addConverter(new NormalizedStringConverter(LOCAL_NAME, JAVA_CLASS));
    }    

    /**
     * Resolves a class by name; used to initialize the JAVA_CLASS constant.
     * 
     * @param className
     */
    static Class classForName(String className) {
        // A static initializer cannot throw a checked exception, so ClassNotFoundException is
        // turned into NoClassDefFoundError and this class fails to load.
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
    public NormalizedStringConverter(String key, Class javaClass){
        super(key, javaClass);
    }

    /**
     * Constructor
     * 
     * @param typeName
     * @param javaClass
     */
    public NormalizedStringConverter(ExpandedName typeName, Class javaClass){
        super(typeName, javaClass);
    }

    public Object convertSimpleType(final String simpleTypeString) {
        // Each CR, LF and tab becomes exactly one space, so length is kept and runs are not
        // collapsed: "a\r\nb" becomes "a  b" with two spaces. Null passes through as null.
        return null == simpleTypeString ? null : simpleTypeString.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ');
    }

    public Object convertSimpleType(final XmlTypedValue typedValue)
            throws ConversionException {
        String stringValue = null;
        // An empty typed value gives null. Only atom 0 is read, and its string form is returned
        // without the replacement done by the String overload.
        if (!typedValue.isEmpty()) {
            try {
                stringValue = typedValue.getAtom(0).castAsString();
            } catch (ArrayIndexOutOfBoundsException e) {
                // no first element
            }
        }
        return stringValue;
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
            // Parse errors become ConversionException that carries the value and chains the cause.
            typedValue = XmlTypedValueConversionSupport.convertToXsNormalizedString(value);
        } catch (XmlAtomicValueParseException e) {
            throw new ConversionException("NormalizedStringConverter.convertToTypedValue: " 
                    + value + " " + "cannot be converted to an XsNormalizedString.",e);
        }
        return typedValue;
    }
    
    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }
}
