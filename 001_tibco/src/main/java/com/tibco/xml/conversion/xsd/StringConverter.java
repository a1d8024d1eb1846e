/*
 * Maps XML Schema string values to and from java.lang.String. Text input passes through unchanged,
 * and typed XML values are read from their first atom. Outgoing values are built as xs:string by
 * XmlTypedValueConversionSupport. register puts one shared instance in a TypeConverterHandler
 * under three keys: its local name, the xs:string expanded name and the String class.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

public class StringConverter extends XsdBuiltInTypeConverter {
    /**
     * Static fields initialize in textual order, so cachedStringClass is still null here and
     * loadClass stores the String class in it. The cache has no initializer, so nothing resets it
     * afterwards.
     */
    public static final Class JAVA_CLASS =
        StringConverter.cachedStringClass != null ? StringConverter.cachedStringClass : (StringConverter.cachedStringClass = loadClass("java.lang.String"));
    public static final SmType DEFAULT_TYPE = XSDL.STRING;
    public static final String LOCAL_NAME = DEFAULT_TYPE.getName();
    private static Class cachedStringClass;

    public StringConverter(String name, Class javaClass) {
        super(name, javaClass);
    }

    public StringConverter(ExpandedName expName, Class javaClass)
    {
        super(expName, javaClass);
    }

    public Object convertSimpleType(String value) {
        return value;
    }

    /**
     * Convert an XmlTypedValue to a java String.
     * Returns null if the value cannot be represented as a String.
     * @param value
     * @return the java String representation of this XmlTypedValue, or null if unable to represent as String.
     * @exception ConversionException
     */
    public Object convertSimpleType(XmlTypedValue value)
        throws ConversionException {
        String result = null;
        // An empty value yields null. Otherwise only the first atom is used, and an
        // ArrayIndexOutOfBoundsException from getAtom(0) also leaves the result null.
        if (!value.isEmpty())
        {
            try {
                XmlAtomicValue atomValue = value.getAtom(0);
                result = atomValue.castAsString(); // ??? revisit - should complex types return their xml representation?
            } catch (ArrayIndexOutOfBoundsException caughtAndIgnored) {}
        }
        return result; // may be null
    }

    /**
     * Convert a String to an XmlTypedValue using the generic type of
     * xs:string.
     * @param value
     * @return XmlTypedValue
     * @throws ConversionException
     */
    public XmlTypedValue convertToTypedValue(Object value)
    throws ConversionException {
        XmlTypedValue result = null;
        try {
            result = XmlTypedValueConversionSupport.convertToXsString(value);
        } catch (XmlAtomicValueParseException e) {
            // The message carries the value text, and the parse exception is kept as the cause.
            throw new ConversionException(
                "StringConverter.convertToTypedValue: " + value + " cannot be converted to an XsString.", e);
        }
        return result;
    }

    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    public static void register(TypeConverterHandler converterHandler)
    {
        StringConverter sc = new StringConverter(LOCAL_NAME, JAVA_CLASS);
        converterHandler.addConverter(sc);
        // The same instance is added again, keyed by an expanded name built from the xs:string
        // namespace and local name, with no pattern and no Java class.
        converterHandler.addConverter((TypeConverter) sc,
                                      ExpandedName.makeName(XSDL.STRING.getNamespace(), XSDL.STRING.getName()), (XPathPatternExpr) null, (Class) null);
        // A third entry keyed only by Java class. After class initialization the cache already
        // holds the String class, so this is the same object as JAVA_CLASS.
        converterHandler.addConverter((TypeConverter) sc, (ExpandedName) null, (XPathPatternExpr) null,
             cachedStringClass != null ? cachedStringClass : (cachedStringClass = loadClass("java.lang.String")));
    }

    static Class loadClass(String className) {
        try {
            // ClassNotFoundException is turned into NoClassDefFoundError, which is unchecked, so
            // this call can sit in a static field initializer.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
