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

import java.math.BigInteger;

public class UnsignedLongConverter extends XsdBuiltInTypeConverter {
    /**
     * The qualified forward read sees a null cache, so loadClass stores the BigInteger class.
     * cachedLongClass must keep no initializer, or it would be reset after this line.
     */
    public static final Class  JAVA_CLASS = UnsignedLongConverter.cachedLongClass != null ? UnsignedLongConverter.cachedLongClass :
        ( UnsignedLongConverter.cachedLongClass = loadClass( "java.math.BigInteger") );
    public static final SmType DEFAULT_TYPE = XSDL.UNSIGNED_LONG;
    public static final String LOCAL_NAME = DEFAULT_TYPE.getName();
    /**
     * This is 2^64 - 1 = 18446744073709551615, the top of the unsigned 64-bit range.
     */
    public static final BigInteger MAX_VALUE = new BigInteger( "FFFFFFFFFFFFFFFF", 16 );
    private static Class cachedLongClass;

    public UnsignedLongConverter( String name, Class javaClass ) {
        super( name, javaClass );
    }

    public UnsignedLongConverter( ExpandedName expName, Class javaClass )
    {
        super( expName, javaClass );
    }

    public Object convertSimpleType( String value ) {
        // BigInteger reads any number of decimal digits, so large values reach the range test
        // instead of overflowing. Non-numeric text throws NumberFormatException.
        BigInteger checkValue = new BigInteger( value );
        // Rejects values below zero or above MAX_VALUE. For example, "18446744073709551616" fails
        // and "0" passes. The parsed BigInteger itself is returned.
        if (BigInteger.ZERO.compareTo(checkValue) > 0 || MAX_VALUE.compareTo(checkValue) < 0)
        {
            throw new IllegalArgumentException( "Cannot convert " + value + " to " + LOCAL_NAME );
        }
        return checkValue;
    }

    /**
     * Convert an XmlTypedValue to a java BigInteger.
     * Returns null if the value is empty.
     * @param value
     * @return the java BigInteger representation of this XmlTypedValue, or null if the value is empty
     * @exception ConversionException
     */
    public Object convertSimpleType(XmlTypedValue value)  throws ConversionException
    {
        BigInteger result = null;
        // Only the first atom is read, and an empty value gives null. A null value throws
        // NullPointerException at isEmpty.
        if (!value.isEmpty())
        {
            // An ArrayIndexOutOfBoundsException in this block is swallowed, and null is returned.
            try
            {
                XmlAtomicValue atomValue = value.getAtom(0);
                result = atomValue.castAsInteger();
            }
            catch (XmlAtomicValueCastException caughtAndWrapped)
            {
                String valuex = "NULL";
                if(value != null)
                {
                        valuex = value.getClass().getName();
                }

                // The message names the typed value's class. The cast exception is not passed on
                // as the cause.
                throw new ConversionException("UnsignedLongConverter.convertSimpleType: " +
                        "cannot convert a " + valuex + " to a BigInteger.",
                        null // ??? revisit - message and exception
                    );
            }
            catch (ArrayIndexOutOfBoundsException caughtAndIgnored) {}
        }
        return result; // may be null
    }

    /**
     * Convert an java BigInteger to an XmlTypedValue using the generic type
     * of xsd:unsignedLong.
     * @param value
     * @return XmlTypedValue
     * @throws ConversionException
     */
    public XmlTypedValue convertToTypedValue(Object value) throws ConversionException
    {
        XmlTypedValue result = null;
        try
        {
            result = XmlTypedValueConversionSupport.convertToXsUnsignedLong(value);
        }
        catch (XmlAtomicValueParseException e)
        {
            throw new ConversionException(
                    "UnsignedLongConverter.convertToTypedValue: " + value + " cannot be converted to an XsUnsignedLong.", e );
        }
        return result;
    }

    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    public static void register(TypeConverterHandler converterHandler)
    {
        // Registered under its local name only.
        converterHandler.addConverter( new UnsignedLongConverter( LOCAL_NAME, JAVA_CLASS ) );
    }

    static Class loadClass( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
