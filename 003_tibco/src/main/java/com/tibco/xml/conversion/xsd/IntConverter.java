/*
 * Converts between the XML Schema int type and java.lang.Integer in both directions. Strings are
 * parsed directly into an Integer, and typed XML values are cast from their first atom. Java
 * objects go through XmlTypedValueConversionSupport to become typed int values. register hands one
 * shared instance to a TypeConverterHandler under the schema type name and under both Integer and
 * int.
 */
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
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
** Converter for XSDL "int" type.  Maps to an instance of java.lang.Integer.
**
****************************************************************************************/

public class IntConverter
    extends XsdBuiltInTypeConverter
{
    /**
    ** Constructs a new <code>IntConverter</code> instance with the
    ** supplied parameters.
    **/
    public IntConverter(String typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
    ** Constructs a new <code>IntConverter</code> instance with the
    ** supplied parameters.
    **/
    public IntConverter(ExpandedName typeName, Class javaClass) {
        super(typeName, javaClass);
    }

    /**
    ** Parses the supplied string as an <code>Integer</code>.
    **/
    public Object convertSimpleType(String value) {
        // Integer parsing throws NumberFormatException rather than ConversionException:
        // "2147483647" gives that Integer, but "2147483648" (past the int range) or " 5"
        // (surrounding space) throws.
        return new Integer(value);
    }

    /**
     * Only atom 0 is read, so any later atoms are ignored, and a value with no atoms yields null
     * rather than an exception.
     */
    public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
        Integer ret = null;
        if (!value.isEmpty()) {
            try {
                // castAsInt performs the type and range check; a failure becomes a
                // ConversionException naming the runtime class of value.
                ret = new Integer(value.getAtom(0).castAsInt());
            }
            catch (XmlAtomicValueCastException e) {
                String className = (value != null) ? value.getClass().getName() : "NULL";
                throw new ConversionException("IntConverter.convertSimpleType"
                                              + ": cannot convert a "
                                              + className
                                              + " to an Integer.", null);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                // impossible.  isEmpty should return true in this case
            }
        }
        return ret;
    }

    /**
    ** Converts the specified <code>Object</code> to an <code>XsInt</code>.
    **/
    public XmlTypedValue convertToTypedValue(Object object) throws ConversionException {
        XmlTypedValue ret = null;
        try {
            // The helper decides which objects are acceptable; its parse failure is rethrown with
            // the object's string form in the message and the original exception as cause.
            ret = XmlTypedValueConversionSupport.convertToXsInt(object);
        }
        catch (XmlAtomicValueParseException e) {
            throw new ConversionException("IntConverter.convertToTypedValue"
                                          + ": " + object
                                          + " cannot be converted to an XsInt.", e);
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
     * The same instance backs all three entries, so a lookup by schema name, by Integer.class or
     * by int.class reaches one converter.
     */
    public static void register(TypeConverterHandler typeConverterHandler) {
        IntConverter converter = new IntConverter(LOCAL_NAME, JAVA_CLASS);
        typeConverterHandler.addConverter
            (
             converter,
             ExpandedName.makeName(XSDL.INT.getNamespace(), XSDL.INT.getName()),
             (XPathPatternExpr) null,
             (Class) null
             );
        typeConverterHandler.addConverter
            (
             converter,
             (ExpandedName) null,
             (XPathPatternExpr) null,
             Integer.class
             );
        // The primitive class gets its own entry next to Integer.class, so requests keyed on int
        // as well as Integer find this converter.
        typeConverterHandler.addConverter
            (
             converter,
             (ExpandedName) null,
             (XPathPatternExpr) null,
             int.class
             );
    }

    /**
    ** The default java class for this converter.
    **/
    public static final Class JAVA_CLASS = Integer.class;

    /**
    ** The default type for this converter.
    **/
    public static final SmType DEFAULT_TYPE = XSDL.INT;

    /**
     * Must stay below DEFAULT_TYPE: static fields initialise in textual order, and placed earlier
     * this line would call getName on a still-null field during class initialisation.
     */
    public static final String LOCAL_NAME = DEFAULT_TYPE.getName();

}
