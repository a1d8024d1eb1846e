package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.data.primitive.values.XsNcName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 ** Converter for XSDL NCName type.  Maps to an instance of java.lang.String.
 **
 ****************************************************************************************/

public class NcNameConverter
    extends XsdBuiltInTypeConverter
{

    /**
     * Constructs a new <code>NcNameConverter</code> instance with the
     * supplied parameters.
     **/
    public NcNameConverter(String typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     * Constructs a new <code>NcNameConverter</code> instance with the
     * supplied parameters.
     **/
    public NcNameConverter(ExpandedName typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
     * Converts the supplied string to an xml Non Colon Name string.  If the string is not
     * an NCName as defined in the xsdl, a ConversionException is thrown.
     * @param value the value of the NcName.
     * @return a String representation of the value. An instance of String.
     * @throws ConversionException if the value cannot be represented by an instance of String
     **/
    public Object convertSimpleType(String value) throws ConversionException {
        String ret = null;
        try {
            // compile checks the NCName lexical rules, so text such as "a:b" fails. The parse
            // exception is not kept as the cause.
            ret = XsNcName.compile(value).castAsString();
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException("NcNameConverter.convertSimpleType"
                                          + ": cannot convert " + value
                                          + " to an NcName.", null);
        }
        return ret;
    }

    /**
     * Returns the string form of the first atom of the supplied value.
     * @param value the value of the NcName.
     * @return a String representation of the value, or null if the value is empty.
     **/
    public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
        // Returns null for an empty value. No NCName check is made here, so any non-empty value's
        // first atom is returned as a string.
        String ret = null;
        if (!value.isEmpty()) {
            try {
                ret = value.getAtom(0).castAsString();
            }
            catch (ArrayIndexOutOfBoundsException e) {
                // impossible.  isEmpty should return true in this case
            }
        }
        return ret;
    }

    /**
     ** Converts the specified object to an <code>XsNcName</code>.
     **/
    public XmlTypedValue convertToTypedValue(Object object) throws ConversionException {
        XmlTypedValue ret = null;
        try {
            // Parse failures are wrapped with the original exception kept as the cause.
            ret = XmlTypedValueConversionSupport.convertToXsNcName(object);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException("NcNameConverter.convertToTypedValue"
                                          + ": " + object
                                          + " cannot be converted to an XsNcName.", e);
        }
        return ret;
    }

    /**
     ** Returns the default type for this converter.
     **/
    public SmType getDefaultType() {
        return DEFAULT_TYPE;
    }

    /**
     * Registered by local name only; no Java-class lookup resolves to this converter.
     */
    public static void register(TypeConverterHandler typeConverterHandler) {
        typeConverterHandler.addConverter
            (
             new NcNameConverter(XSDL.NCNAME.getName(),
                                 JAVA_CLASS));
    }

    /**
     ** The default java class for this converter.
     **/
    public static final Class JAVA_CLASS = String.class;

    /**
     ** The default type for this converter.
     **/
    public static final SmType DEFAULT_TYPE = XSDL.NCNAME;

    /**
     * Must stay declared after DEFAULT_TYPE, because static fields are initialized in textual
     * order.
     */
    public static final String LOCAL_NAME = DEFAULT_TYPE.getName();
}
