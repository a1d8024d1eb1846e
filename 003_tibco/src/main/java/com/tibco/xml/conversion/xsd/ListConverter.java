package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 ** Converter for XSDL List-type.  Maps to an instance of java.util.List.
 **
 ****************************************************************************************/

public class ListConverter
    extends XsdBuiltInTypeConverter
{

    /**
     ** Constructs a new <code>ListConverter</code> instance with the
     ** supplied parameters.
     **/
    public ListConverter(String typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     ** Constructs a new <code>ListConverter</code> instance with the
     ** supplied parameters.
     **/
    public ListConverter(ExpandedName typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     ** Converts the supplied string to a List.  The string is whitespace
     ** collapsed, and the resulting tokens are returned as a list of strings.
     ** Whitespace is any of the following: space, tab, newline, carriage return.
     **/
    public Object convertSimpleType(String value) {
        // Always returns a list, never null. An empty or all-whitespace string gives an empty
        // list.
        List ret = new ArrayList();
        // Runs of separators and leading or trailing whitespace produce no empty tokens, so "
        // a\tb\n c " gives [a, b, c]. A null value makes StringTokenizer throw
        // NullPointerException.
        StringTokenizer tokenizer = new StringTokenizer(value, WHITESPACE);
        while (tokenizer.hasMoreTokens()) {
            // Tokens are kept as plain strings and are not checked against the list's item type.
            ret.add(tokenizer.nextToken());
        }
        return ret;
    }

    /**
     ** Returns the default type for this converter.
     **/
    public SmType getDefaultType() {
        // default type not supported for list type.
        return null;
    }

    /**
     * Throws an unchecked exception, so callers that catch only ConversionException will not catch
     * it.
     */
    public Object convertSimpleType(XmlTypedValue value)
        throws ConversionException
    {
        throw new UnsupportedOperationException("Not supported for list type");
    }

    public XmlTypedValue convertToTypedValue(Object object)
        throws ConversionException
    {
        throw new UnsupportedOperationException("Not supported for list type");
    }

    /**
     * Registers a separate instance for each of ENTITIES, NMTOKENS and IDREFS, all mapped to List.
     * Registration is by name only, so no Java-class lookup resolves to this converter.
     */
    public static void register(TypeConverterHandler typeConverterHandler) {
        typeConverterHandler.addConverter
            (
             new ListConverter(XSDL.ENTITIES.getName(), JAVA_CLASS));
        typeConverterHandler.addConverter
            (
             new ListConverter(XSDL.NMTOKENS.getName(), JAVA_CLASS));
        typeConverterHandler.addConverter
            (
             new ListConverter(XSDL.IDREFS.getName(), JAVA_CLASS));
    }

    /**
     ** The default java class for this converter.
     **/
    public static final Class JAVA_CLASS = List.class;

    /**
     * These are the four XML whitespace characters.
     */
    private static final String WHITESPACE = " \n\t\r";
}
