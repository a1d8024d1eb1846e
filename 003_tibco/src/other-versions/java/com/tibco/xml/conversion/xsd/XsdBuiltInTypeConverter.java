/*
 * Abstract base for the XSD built-in type converters, extending SimpleTypeConverter. Its String
 * constructor places a bare local name into the XML Schema namespace, while the ExpandedName
 * constructor passes a name through unchanged. Its two static methods fill registries.
 * registerConverters calls each subclass's static register method and then adds StringConverter
 * instances for five more XSD names. registerReflectors adds converters keyed by Java class,
 * listing boxed and primitive classes side by side for the same XSD type.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.XmlReflectorHandler;
import com.tibco.xml.conversion.helpers.SimpleTypeConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * TypeConverter implementation for the XsdBuiltInTypes
 * 
 */
public abstract class XsdBuiltInTypeConverter extends SimpleTypeConverter {

    /** register all the built in converters with the TypeConverterHandler
     * @param handler
     */
    public static void registerConverters(TypeConverterHandler handler) {
        // Each register call builds its converter from the subclass's static constants, which are
        // initialized when that class is first touched here.
        BooleanConverter.register(handler);
        DecimalConverter.register(handler);
        IntConverter.register(handler);
        FloatConverter.register(handler);
        LongConverter.register(handler);
        IntegerConverter.register(handler);
        ShortConverter.register(handler);
        ByteConverter.register(handler);
        DoubleConverter.register(handler);
        UnsignedLongConverter.register(handler);
        UnsignedIntConverter.register(handler);
        UnsignedShortConverter.register(handler);
        UnsignedByteConverter.register(handler);
        NegativeIntegerConverter.register(handler);
        NonNegativeIntegerConverter.register(handler);
        PositiveIntegerConverter.register(handler);
        NonPositiveIntegerConverter.register(handler);
        AnyUriConverter.register(handler);
        HexBinaryConverter.register(handler);
        Base64BinaryConverter.register(handler);
        StringConverter.register(handler);
        CharConverter.register(handler);
        NormalizedStringConverter.register(handler);
        TokenConverter.register(handler);
        NmTokenConverter.register(handler);
        NcNameConverter.register(handler);
        ListConverter.register(handler);
        DurationConverter.register(handler);
        DateTimeConverter.register(handler);
        TimeConverter.register(handler);
        DateConverter.register(handler);
        YearMonthConverter.register(handler);
        YearConverter.register(handler);
        MonthDayConverter.register(handler);
        DayConverter.register(handler);
        MonthConverter.register(handler);
        // language, Name, ENTITY, ID and IDREF each get a plain StringConverter bound to String,
        // so their values convert exactly like xsd:string.
        handler.addConverter(new StringConverter(XSDL.LANGUAGE.getName(), String.class));
        handler.addConverter(new StringConverter(XSDL.NAME.getName(),String.class));
        handler.addConverter(new StringConverter(XSDL.ENTITY.getName(),String.class));
        handler.addConverter(new StringConverter(XSDL.ID.getName(),String.class));
        handler.addConverter(new StringConverter(XSDL.IDREF.getName(),String.class));
    }

    /**
     * register available reflectors for the built i simple types
     * @param handler
     */
    public static void registerReflectors(XmlReflectorHandler handler) {
        // Simple type reflectors
        handler.addReflector(new StringConverter(XSDL.STRING.getName(), String.class));
        // Character and primitive char both map to the XSD string type through CharConverter, so
        // either Java form has an entry.
        handler.addReflector(new CharConverter(XSDL.STRING.getName(),Character.class));
        handler.addReflector(new CharConverter(XSDL.STRING.getName(),char.class));
        // Each numeric and boolean XSD type is added twice, once for the wrapper class and once
        // for the primitive class, with the same converter class and XSD name.
        handler.addReflector(new BooleanConverter(XSDL.BOOLEAN.getName(), Boolean.class));
        handler.addReflector(new BooleanConverter(XSDL.BOOLEAN.getName(), boolean.class));
        handler.addReflector(new ByteConverter(XSDL.BYTE.getName(), Byte.class));
        handler.addReflector(new ByteConverter(XSDL.BYTE.getName(), byte.class));
        handler.addReflector(new ShortConverter(XSDL.SHORT.getName(), Short.class));
        handler.addReflector(new ShortConverter(XSDL.SHORT.getName(), short.class));
        handler.addReflector(new IntConverter(XSDL.INT.getName(), Integer.class));
        handler.addReflector(new IntConverter(XSDL.INT.getName(), int.class));
        handler.addReflector(new LongConverter(XSDL.LONG.getName(), Long.class));
        handler.addReflector(new LongConverter(XSDL.LONG.getName(), long.class));
        handler.addReflector(new FloatConverter(XSDL.FLOAT.getName(), Float.class));
        handler.addReflector(new FloatConverter(XSDL.FLOAT.getName(), float.class));
        handler.addReflector(new DoubleConverter(XSDL.DOUBLE.getName(), Double.class));
        handler.addReflector(new DoubleConverter(XSDL.DOUBLE.getName(), double.class));
        // DecimalConverter is added with its own LOCAL_NAME and JAVA_CLASS constants rather than
        // an explicit pair.
        handler.addReflector(new DecimalConverter(DecimalConverter.LOCAL_NAME, DecimalConverter.JAVA_CLASS));
        // The cast on null selects the ExpandedName constructor. A bare null would match both the
        // String and the ExpandedName overloads and fail to compile. This path skips the namespace
        // wrapping done by the String constructor.
        handler.addReflector(new Base64BinaryConverter(
                (ExpandedName)null,
                Base64BinaryConverter.JAVA_CLASS));
        // GregorianCalendar, java.util.Date and java.sql.Date are all registered against the
        // dateTime type name.
        handler.addReflector(new DateTimeConverter(DateTimeConverter.LOCAL_NAME, GregorianCalendar.class));
        handler.addReflector(new DateTimeConverter(DateTimeConverter.LOCAL_NAME, Date.class));
        handler.addReflector(new DateTimeConverter(DateTimeConverter.LOCAL_NAME, java.sql.Date.class));
    }

    /** instance of the class, compatible withe Java type mapped
     * @param name
     * @param javaClass
     */
    public XsdBuiltInTypeConverter(String name, Class javaClass) {
        // The local name is combined with the XML Schema namespace. For example, "unsignedByte"
        // becomes an expanded name in that namespace with local part unsignedByte, which is how
        // every subclass passing LOCAL_NAME ends up namespaced.
        super(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", name),  javaClass);
    }

    /**
     * The name is forwarded unchanged, including the null passed for the Base64BinaryConverter
     * reflector above.
     */
    public XsdBuiltInTypeConverter(ExpandedName name, Class javaClass) {
        super(name,  javaClass);
    }

}
