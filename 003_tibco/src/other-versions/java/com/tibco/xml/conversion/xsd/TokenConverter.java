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
 * TypeConverter implementation for the built in XSD type token
 */
public class TokenConverter extends XsdBuiltInTypeConverter {

    /** instance of the class, compatible with the Java type mapped
     * @param name
     * @param javaClass
     */
    public TokenConverter(String name, Class javaClass) {
        super(name, javaClass);
    }

    public TokenConverter(ExpandedName name, Class javaClass) {
        super(name, javaClass);
    }



    /** 
     * Convert simple type to this
     * return Token removing all tabs, line feeds and carriage returns 
     * as well as collapsing all consecutive sequences of spaces into a 
     * single space.
    */
    public Object convertSimpleType(String lexicalRepresentation) {
        // Null input returns null and empty input returns "". Tab, line feed and carriage return
        // become spaces, and leading and doubled spaces are dropped. Example: " a  b " becomes "a
        // b".
        String ret = null;
        if (lexicalRepresentation != null) {
            int numberChars = lexicalRepresentation.length();

            // The output is never longer than the input, so a buffer of the input length is
            // enough. lastCharPos counts the characters written so far.
            char[] ch = new char [numberChars];
            int lastCharPos = 0;
            char c;
            for (int i = 0; i < numberChars; i++) {
                c = lexicalRepresentation.charAt(i);
                // A tab, line feed or carriage return is replaced with a space
                if (c == '\n' || c == '\r' || c == '\t') {
                    c = ' ' ;
                }

                // No leading spaces
                // No consecutive spaces internally
                if (c == ' ') {
                    // Can only start with a space doesn't have to be collapsed
                    if ((lastCharPos > 0) 
                            // Can only end with a space doesn't have to be
                            // collapsed
                            && (i != (numberChars - 1))
                            // Don't include any consecutive spaces
                            && (" \t\n\r".indexOf(lexicalRepresentation.charAt((i + 1))) < 0)) {
                        ch[lastCharPos++] = c;

                    }
                    // Leading spaces.. so don't add them to the new value
                    continue;
                }
                    
                ch[lastCharPos++] = c;
            }
             // Only the first lastCharPos characters of the buffer form the result.
             ret = new String(ch,0,lastCharPos);
        }
        
        return ret;
    }

    public Object convertSimpleType(XmlTypedValue atomicValue) throws ConversionException {
        String ret = null;

        try {
            // Only the first atom is read. An empty value or an index failure gives null.
            if (!atomicValue.isEmpty()) {
                ret  = atomicValue.getAtom(0).castAsString();
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // ret will still be null
        }
        return ret;
    }

    public XmlTypedValue convertToTypedValue(Object obj) throws ConversionException {
        XmlTypedValue typedValue = null;
        try {
            // A parse failure is rethrown as ConversionException, with the original exception as
            // its cause.
            typedValue = XmlTypedValueConversionSupport.convertToXsToken(obj);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException(
                    "TokenConverter.convertToTypedValue: " + obj + " cannot be converted to an XsToken.",
                    e);
        }
        return typedValue;
    }

    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    public static void register(TypeConverterHandler handler) {
        //Simple type converter
        handler.addConverter(new TokenConverter(LOCAL_NAME, JAVA_CLASS));
    }

    /**
     * Static fields initialize in textual order, so DEFAULT_TYPE must stay above LOCAL_NAME, which
     * reads its name.
     */
    final static public Class JAVA_CLASS = String.class;
    final static public SmType DEFAULT_TYPE = XSDL.TOKEN;
    final static public String LOCAL_NAME = DEFAULT_TYPE.getName();

}
