package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.XmlReflectorHandler;
import com.tibco.xml.conversion.helpers.SimpleTypeConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Converters from the XSDL built in types
 * 
 */
public abstract class XsdBuiltInTypeConverter extends SimpleTypeConverter {
	/**
	 * Register all of our XSDL Built in type converters to the TypeConverterHandler
	 */
	public static void registerConverters(TypeConverterHandler handler) {
		// Order matters where two converters share an XSD type (xsd:string, xsd:gDay). Each pair
		// is added in the order written, so reordering changes which one reaches the handler last.
		BooleanConverter.register(handler);//xsd:boolean
		DecimalConverter.register(handler);//xsd:decimal
		IntConverter.register(handler);//xsd:int
		FloatConverter.register(handler);//xsd:float
		LongConverter.register(handler);//xsd:long
		IntegerConverter.register(handler);//xsd:integer
		ShortConverter.register(handler);//xsd:short
		ByteConverter.register(handler);//xsd:byte
		DoubleConverter.register(handler);//xsd:double
		
		UnsignedLongConverter.register(handler);//xsd:unsignedLong
		UnsignedIntConverter.register(handler);//xsd:unsignedInt
		UnsignedShortConverter.register(handler);//xsd:unsignedShort
		UnsignedByteConverter.register(handler);//xsd:unsignedByte
		NegativeIntegerConverter.register(handler);//xsd:negativeInteger
		NonNegativeIntegerConverter.register(handler);//xsd:nonNegativeInteger
		PositiveIntegerConverter.register(handler);//xsd:positiveInteger
		NonPositiveIntegerConverter.register(handler);//xsd:nonPositiveInteger

		AnyUriConverter.register(handler);//xsd:anyURI
		HexBinaryConverter.register(handler);//xsd:hexBinary
		Base64BinaryConverter.register(handler);//xsd:base64Binary

		StringConverter.register(handler);//xsd:string
		// Shares xsd:string with StringConverter above, but maps the type to Character instead of
		// String.
		CharacterConverter.registerCharacter(handler);//xsd:string
		NormalizedStringConverter.register(handler);//xsd:normalizedString
		TokenConverter.register(handler);//xsd:token
		
		DurationConverter.registerDuration(handler);//xsd:duration
		YearMonthConverter.register(handler);//xsd:gYearMonth
		ListConverter.register(handler);//xsd:list
		DateConverter.registerDate(handler);//xsd:date
		DateTimeConverter.register(handler);//xsd:dateTime
		TimeConverter.registerTime(handler);//xsd:time
		YearConverter.register(handler);//xsd:gYear
		QNameConverter.registerQName(handler);//xsd:QName
		GDayConverter.registerGDay(handler);//xsd:gDay
		MonthDayConverter.register(handler);//xsd:gMonthDay
		
		// This is a second converter for xsd:gDay, added after GDayConverter. It maps the day to
		// an Integer.
		DayConverter.registerDay(handler);//xsd:gDay
		MonthConverter.register(handler);//xsd:gMonth
		
		// These string-derived types have no converter class of their own, so each reuses
		// StringConverter bound to java.lang.String. stringClassCache is filled on first use and
		// then reused by every later call.
		handler.addConverter(new StringConverter(XSDL.LANGUAGE.getName(), stringClassCache != null ? stringClassCache : (stringClassCache = loadClass("java.lang.String")))); //it is a string so use stringType
		handler.addConverter(new StringConverter(XSDL.NAME.getName(), stringClassCache != null ? stringClassCache : (stringClassCache = loadClass("java.lang.String")))); //it is a string so use stringType
		handler.addConverter(new StringConverter(XSDL.ENTITY.getName(), stringClassCache != null ? stringClassCache : (stringClassCache = loadClass("java.lang.String")))); //it is a string so use stringType
		handler.addConverter(new StringConverter(XSDL.ID.getName(), stringClassCache != null ? stringClassCache : (stringClassCache = loadClass("java.lang.String")))); //it is a string so use stringType
		handler.addConverter(new StringConverter(XSDL.IDREF.getName(), stringClassCache != null ? stringClassCache : (stringClassCache = loadClass("java.lang.String")))); //it is a string so use stringType
	}

	/**
	 * Register all of our XSDL Built in type converters to the XmlReflectorHandler
	 */
	public static void registerReflectors(final XmlReflectorHandler handler) {
		//java.lang.String
		handler.addReflector(new StringConverter(XSDL.STRING.getName(), stringClassCache != null ? stringClassCache : (stringClassCache = loadClass("java.lang.String")))); //reflector
		// Each Java type gets two reflectors, one for the boxed class and one for the primitive,
		// so both Character and char resolve to xsd:string.
		handler.addReflector(new CharacterConverter(XSDL.STRING.getName(), characterClassCache != null ? characterClassCache : (characterClassCache = loadClass("java.lang.Character")))); //boxed reflector
		handler.addReflector(new CharacterConverter(XSDL.STRING.getName(), char.class));//non boxed reflector

		//java.lang.Boolean		
		handler.addReflector(new BooleanConverter(XSDL.BOOLEAN.getName(), booleanClassCache != null ? booleanClassCache : (booleanClassCache = loadClass("java.lang.Boolean")))); //boxed reflector
		handler.addReflector(new BooleanConverter(XSDL.BOOLEAN.getName(), boolean.class));//non boxed reflector

		//java.lang.Byte		
		handler.addReflector(new ByteConverter(XSDL.BYTE.getName(), byteClassCache != null ? byteClassCache : (byteClassCache = loadClass("java.lang.Byte")))); //boxed reflector
		handler.addReflector(new ByteConverter(XSDL.BYTE.getName(), byte.class));//non boxed reflector

		//java.lang.Short		
		handler.addReflector(new ShortConverter(XSDL.SHORT.getName(), shortClassCache != null ? shortClassCache : (shortClassCache = loadClass("java.lang.Short")))); //boxed reflector
		handler.addReflector(new ShortConverter(XSDL.SHORT.getName(), short.class));//non boxed reflector


		//java.lang.Integer
		handler.addReflector(new IntConverter(XSDL.INT.getName(), integerClassCache != null ? integerClassCache : (integerClassCache = loadClass("java.lang.Integer")))); //boxed reflector
		handler.addReflector(new IntConverter(XSDL.INT.getName(), int.class));//non boxed reflector

		//java.lang.Long		
		handler.addReflector(new LongConverter(XSDL.LONG.getName(), longClassCache != null ? longClassCache : (longClassCache = loadClass("java.lang.Long")))); //boxed reflector
		handler.addReflector(new LongConverter(XSDL.LONG.getName(), long.class));//non boxed reflector

		//java.lang.Float		
		handler.addReflector(new FloatConverter(XSDL.FLOAT.getName(), floatClassCache != null ? floatClassCache : (floatClassCache = loadClass("java.lang.Float")))); //boxed reflector
		handler.addReflector(new FloatConverter(XSDL.FLOAT.getName(), float.class));//non boxed reflector

		//java.lang.Double		
		handler.addReflector(new DoubleConverter(XSDL.DOUBLE.getName(), doubleClassCache != null ? doubleClassCache : (doubleClassCache = loadClass("java.lang.Double")))); //boxed reflector
		handler.addReflector(new DoubleConverter(XSDL.DOUBLE.getName(), double.class));//non boxed reflector

		// Decimal and base64 take their Java class from constants on their own converter classes.
		// Base64 is registered with a null type name.
		handler.addReflector(new DecimalConverter(DecimalConverter.LOCAL_NAME, DecimalConverter.JAVA_CLASS)); //reflector

		handler.addReflector(new Base64BinaryConverter((ExpandedName)null, Base64BinaryConverter.JAVA_CLASS)); //reflector

//java.util.GregorianCalendar
		handler.addReflector(new DateTimeConverter(DateTimeConverter.LOCAL_NAME, gregorianCalendarClassCache != null ? gregorianCalendarClassCache : (gregorianCalendarClassCache = loadClass("java.util.GregorianCalendar")))); //reflector
//java.util.Date	
		handler.addReflector(new DateTimeConverter(DateTimeConverter.LOCAL_NAME, utilDateClassCache != null ? utilDateClassCache : (utilDateClassCache = loadClass("java.util.Date")))); //reflector
//java.sql.Date
		handler.addReflector(new DateTimeConverter(DateTimeConverter.LOCAL_NAME, sqlDateClassCache != null ? sqlDateClassCache : (sqlDateClassCache = loadClass("java.sql.Date")))); //reflector
	}

	/**
	 * Loads a class by name, rethrowing a missing class as a NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			// The checked ClassNotFoundException becomes an unchecked Error, so static field
			// initializers can call this without a try block. The message is kept but the cause is
			// not.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	};

	//Class variable to hold the classes we pass in 
	private static Class stringClassCache;
	private static Class characterClassCache;
	private static Class booleanClassCache;
	private static Class byteClassCache;
	private static Class shortClassCache;
	private static Class integerClassCache;
	private static Class longClassCache;
	private static Class floatClassCache;
	private static Class doubleClassCache;
	private static Class gregorianCalendarClassCache;
	private static Class utilDateClassCache;
	private static Class sqlDateClassCache;

	

	/**
	 * Places the local name in the XML Schema namespace. Use the ExpandedName constructor for any
	 * other namespace or for a null name.
	 */
	public XsdBuiltInTypeConverter(String name, Class clazz) {
		super(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", name), clazz);
	}

	/**
	 * Passes the name through unchanged; registerReflectors relies on this to pass null for
	 * base64.
	 */
	public XsdBuiltInTypeConverter(ExpandedName name, Class clazz) {
		super(name, clazz);
	}
}
