/*
 * Converts xsd:unsignedShort values to and from java.lang.Integer, since 0..65535 does not fit a
 * Java short. Strings are parsed and checked against 0..MAX_VALUE, and typed XML values are cast
 * from their first atom. Outgoing values are built by XmlTypedValueConversionSupport. register
 * adds one instance keyed by the schema type's local name, with Integer as its Java class.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

public class UnsignedShortConverter extends XsdBuiltInTypeConverter {
    /**
     * Static fields initialize in textual order, so cachedIntegerClass is still null here and
     * loadClass stores the Integer class in it. The cache must keep no initializer, or it would be
     * reset after this line.
     */
    public static final Class  JAVA_CLASS = UnsignedShortConverter.cachedIntegerClass != null ? UnsignedShortConverter.cachedIntegerClass :
        ( UnsignedShortConverter.cachedIntegerClass = loadClass( "java.lang.Integer") );
    public static final SmType DEFAULT_TYPE = XSDL.UNSIGNED_SHORT;
    public static final String LOCAL_NAME = DEFAULT_TYPE.getName();
    /**
     * Upper bound of xsd:unsignedShort; the lower bound 0 is tested inline.
     */
    public static final int MAX_VALUE = 65535;
    private static Class cachedIntegerClass;

    public UnsignedShortConverter(String name, Class javaClass) {
        super(name, javaClass);
    }

    public UnsignedShortConverter(ExpandedName expName, Class javaClass)
    {
        super(expName, javaClass);
    }

    public Object convertSimpleType(String value) {
        Integer d;
        // Throws NumberFormatException before any range check if the text is not a decimal integer
        // or exceeds the int range, for example "3000000000".
        d = new Integer(value);
        // "70000" parses and then fails the upper test, "-5" fails the lower test, and "65535" is
        // returned as is.
        if (d.intValue() > MAX_VALUE || d.intValue() < 0) {
            throw new IllegalArgumentException("Cannot convert " + value + " to " + LOCAL_NAME);
        }
        return d;
    }

    /**
     * Convert an XmlTypedValue to a Integer.
     * Returns null if the value is empty.
     * @param value
     * @return the java Integer representation of this XmlTypedValue, or null if the value is empty
     * @exception ConversionException
     */
    public Object convertSimpleType(XmlTypedValue value)
    throws ConversionException
    {
        Integer result = null;
        // Empty input yields null. Only atom 0 is read, and an ArrayIndexOutOfBoundsException from
        // getAtom(0) leaves the result null.
        if (!value.isEmpty())
        {
            try
            {
                XmlAtomicValue atomValue = value.getAtom(0);
                // No check against MAX_VALUE is made on this path, so the returned Integer is
                // whatever castAsInt produces.
                result = new Integer(atomValue.castAsInt());
            }
            catch (XmlAtomicValueCastException caughtAndWrapped)
            {
                String valuex = "NULL";
                if(value != null)
                {
                        valuex = value.getClass().getName();
                }

                // The message reports the class name of the typed value, not its text, and the
                // cast exception is not passed on as the cause.
                throw new ConversionException("UnsignedShortConverter.convertSimpleType: " +
                        "cannot convert a " + valuex + " to an Integer.",
                        null // ??? revisit - message and exception
                    );
            }
            catch (ArrayIndexOutOfBoundsException caughtAndIgnored) {}
        }
        return result; // may be null
    }

    /**
     * Convert a value to an XmlTypedValue using the generic type of
     * xsd:unsignedShort.
     * @param value
     * @return XmlTypedValue
     * @throws ConversionException
     */
    public XmlTypedValue convertToTypedValue(Object value)
    throws ConversionException {
        XmlTypedValue result = null;
        try {
            result = XmlTypedValueConversionSupport.convertToXsUnsignedShort(value);
        } catch (XmlAtomicValueParseException e) {
            // A parse failure is rethrown with the value text and the original exception as the
            // cause.
            throw new ConversionException(
                "UnsignedShortConverter.convertToTypedValue: " + value + " cannot be converted to an XsUnsignedShort.", e);
        }
        return result;
    }

    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    public static void register(TypeConverterHandler converterHandler) {
        // Each call creates a fresh instance, so calling register twice adds two converters.
        converterHandler.addConverter(new UnsignedShortConverter(LOCAL_NAME, JAVA_CLASS));
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an unchecked Error so that the
            // JAVA_CLASS initializer can call loadClass.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
