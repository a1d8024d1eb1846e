/*
 * Converts xsd:unsignedByte values to and from java.lang.Short, a type wide enough for 0..255.
 * Strings are parsed and range-checked, and typed XML values are cast from their first atom.
 * Outgoing values are built by XmlTypedValueConversionSupport. register adds a single instance
 * keyed by the schema type's local name, with Short as its Java class.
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

public class UnsignedByteConverter extends XsdBuiltInTypeConverter {
    /**
     * Static fields initialize in textual order, so cachedShortClass is still null here and
     * loadClass stores the Short class in it. The cache field must keep no initializer, or it
     * would be reset to null after this line.
     */
    public static final Class  JAVA_CLASS = UnsignedByteConverter.cachedShortClass != null ? UnsignedByteConverter.cachedShortClass :
        ( UnsignedByteConverter.cachedShortClass = loadClass( "java.lang.Short") );
    public static final SmType DEFAULT_TYPE = XSDL.UNSIGNED_BYTE;
    public static final String LOCAL_NAME = DEFAULT_TYPE.getName();
    /**
     * Upper bound of xsd:unsignedByte; the lower bound 0 is checked inline.
     */
    public static final short MAX_VALUE = 255;
    private static Class cachedShortClass;

    public UnsignedByteConverter(String name, Class javaClass) {
        super(name, javaClass);
    }

    public UnsignedByteConverter(ExpandedName expName, Class javaClass)
    {
        super(expName, javaClass);
    }

    public Object convertSimpleType(String value) {
        Short d;
        // Throws NumberFormatException before the range check for text that is not a decimal
        // integer or is outside the short range, for example "40000".
        d = new Short(value);
        // Rejects values outside 0..255. "300" parses to 300 and fails the first test, "-1" fails
        // the second, and "255" passes.
        if (d.shortValue() > MAX_VALUE || d.intValue() < 0) {
            throw new IllegalArgumentException("Cannot convert " + value + " to " + LOCAL_NAME);
        }
        return d;
    }

    /**
     * Convert an XmlTypedValue to a java Short.
     * Returns null if the value is empty.
     * @param value
     * @return the java Short representation of this XmlTypedValue, or null if the value is empty.
     * @exception ConversionException
     */
    public Object convertSimpleType(XmlTypedValue value)
    throws ConversionException {
        Short result = null;
        // An empty value returns null. Only atom 0 is read, and an ArrayIndexOutOfBoundsException
        // from getAtom leaves the result null.
        if (!value.isEmpty()) {
            try {
                XmlAtomicValue atomValue = value.getAtom(0);
                result = new Short(atomValue.castAsShort());
            }
            catch (XmlAtomicValueCastException caughtAndWrapped) {
                String valuex = "NULL";
                if(value != null)
                {
                        valuex = value.getClass().getName();
                }

                // The message names the class of the typed value, not its content, and the cast
                // exception is not attached as the cause.
                throw new ConversionException("UnsignedByteConverter.convertSimpleType: " +
                "cannot convert a " + valuex + " to a Short.",
                        null // ??? revisit - message and exception
                    );
            }
            catch (ArrayIndexOutOfBoundsException caughtAndIgnored) {}
        }
        return result; // may be null
    }

    /**
     * Convert a value to an XmlTypedValue using the generic type of
     * xsd:unsignedByte.
     * @param value
     * @return XmlTypedValue
     * @throws ConversionException
     */
    public XmlTypedValue convertToTypedValue(Object value)
    throws ConversionException {
        XmlTypedValue result = null;
        try {
            result = XmlTypedValueConversionSupport.convertToXsUnsignedByte(value);
        } catch (XmlAtomicValueParseException e) {
            // A parse failure is wrapped with the value text and the original exception as the
            // cause.
            throw new ConversionException(
                "UnsignedByteConverter.convertToTypedValue: " + value + " cannot be converted to an XsUnsignedByte.", e);
        }
        return result;
    }

    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    public static void register(TypeConverterHandler converterHandler) {
        converterHandler.addConverter(new UnsignedByteConverter(LOCAL_NAME, JAVA_CLASS));
    }

    static Class loadClass(String className) {
        // ClassNotFoundException becomes NoClassDefFoundError, which is unchecked and so allowed
        // in the static initializer of JAVA_CLASS.
        try { return Class.forName(className); }
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
