package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

public class TokenConverter extends XsdBuiltInTypeConverter {
    /**
     * The qualified forward read sees a null cache, so loadClass runs and stores the class.
     * cachedStringClass must keep no initializer, or it would be reset after this line.
     */
    public static final Class  JAVA_CLASS = TokenConverter.cachedStringClass != null ? TokenConverter.cachedStringClass :
        ( TokenConverter.cachedStringClass = loadClass( "java.lang.String") );
    public static final SmType DEFAULT_TYPE = XSDL.TOKEN;
    public static final String LOCAL_NAME   = DEFAULT_TYPE.getName();
    private static Class cachedStringClass;

    public TokenConverter( String name, Class javaClass ) {
        super( name, javaClass );
    }

    public TokenConverter( ExpandedName expName, Class javaClass ) {
        super( expName, javaClass );
    }

    /**
     * Replace '\n', '\r' and '\t' with spaces in the input java string and
     * collapse runs of spaces, dropping leading and trailing ones.
     *
     * @param value java string to be parsed.
     * @return java String which is the parsed value, or null if the input was null.
     */
    public Object convertSimpleType( String value ) {
        // Null input stays null, and "" gives "".
        String result = null;
        if (value != null)
        {
            int len = value.length();
            // Each input char writes at most one output char, so len is always enough room.
            char[] cbuf = new char[len]; // always must be large enough, since we don't expand whitespace
            char c;
            int newlen=0;
            for (int i=0;i<len;i++)
            {
                c = value.charAt(i);
                // Tab, CR and LF count as spaces from here on. For example, "\ta\nb" gives "a b".
                if (c == '\n' || c == '\r' || c == '\t')
                {
                    c = ' ';
                }
                // A space is kept only after some output, not at the last position, and only when
                // the next char is not a space, tab, CR or LF. So leading spaces drop and a run keeps just
                // its last space. For example, "  a   b " gives "a b".
                if (c != ' ')
                {
                    cbuf[newlen++] = c;
                }
                else if (newlen > 0 && i != (len-1) && " \t\n\r".indexOf(value.charAt(i+1)) < 0)
                {
                    // keep a space only when the next character is not a space
                    cbuf[newlen++] = c;
                }
            }
            // newlen counts the chars actually written, and the rest of cbuf is ignored.
            result = new String(cbuf, 0, newlen);
        }
        return result;
    }

    /**
     * Convert an XmlTypedValue to a java String.
     * Returns null if the value cannot be represented as a String.
     * @param value
     * @return the java String representation of this XmlTypedValue, or null if
     * unable to represent as String.
     * @exception ConversionException
     */
    public Object convertSimpleType( XmlTypedValue value )
        throws ConversionException {
        String result = null;
        // Only the first atom is used, and an empty value gives null. An
        // ArrayIndexOutOfBoundsException from the block below also yields null.
        if (!value.isEmpty()) {
            try {
                XmlAtomicValue atomValue = value.getAtom(0);
                // ??? revisit - should complex types return their xml representation?
                result = atomValue.castAsString();
            } catch (ArrayIndexOutOfBoundsException caughtAndIgnored) {}
        }
        return result; // may be null
    }

    /**
     * Convert a String to an XmlTypedValue using the generic type of xs:token.
     * @param value
     * @return XmlTypedValue
     * @exception ConversionException
     */
    public XmlTypedValue convertToTypedValue( Object value )
        throws ConversionException {
        XmlTypedValue result = null;
        try {
            result = XmlTypedValueConversionSupport.convertToXsToken(value);
        } catch (XmlAtomicValueParseException e) {
            throw new ConversionException( "TokenConverter.convertToTypedValue: " + value + " cannot be converted to an XsToken.", e);
        }
        return result;
    }

    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    /**
     * Registered under its local name only.
     */
    public static void register( TypeConverterHandler converterHandler ) {
        converterHandler.addConverter( new TokenConverter( LOCAL_NAME, JAVA_CLASS ) );
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
