package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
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
 * Converts between xsd:float values and java.lang.Float.
 */
public class FloatConverter extends XsdBuiltInTypeConverter {

	/**
	 * JAVA_CLASS's initializer fills this, and register reuses it instead of loading the class
	 * again.
	 */
	private static Class cachedFloatClass;
	// Loaded by name once and cached in cachedFloatClass.
	public static final Class JAVA_CLASS =
		(cachedFloatClass == null)
			? cachedFloatClass = loadClass("java.lang.Float")
			: cachedFloatClass;

	public static final SmType DEFAULT_TYPE = XSDL.FLOAT;
	public static final String NUMERICAL_TRUE = "1";
	/**
	 * This reads DEFAULT_TYPE, so it must stay declared after that field.
	 */
	public static final String LOCAL_NAME = DEFAULT_TYPE.getName();
	
	public Object convertSimpleType(String value) {
		// Uses Float's own parsing, so out-of-range text such as "1e39" becomes Infinity rather
		// than an error. Bad text throws NumberFormatException.
		return new Float(value);
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertSimpleType(com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public Object convertSimpleType(XmlTypedValue val) throws ConversionException {
		Float result = null;
		// val must not be null. An empty value gives null, not an exception.
		if (!val.isEmpty()) {
			try {
				// Only the first atom is read, and any further atoms are ignored.
				result = new Float(val.getAtom(0).castAsFloat());
			} catch (XmlAtomicValueCastException cne) {
				// The message names the class of val, not its content, and carries no cause.
				throw new ConversionException(
					"FloatConverter."
						+ "convertSimpleType: cannot convert a "
						+ (val != null ? val.getClass().getName() : "NULL")
						+ " to a Float.",null);
			} catch (ArrayIndexOutOfBoundsException aiobe) {
			};
		}
		return result;
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertToTypedValue(Object)
	 */
	public XmlTypedValue convertToTypedValue(Object val)
		throws ConversionException {
		XmlTypedValue result = null;
		try {
			result = XmlTypedValueConversionSupport.convertToXsFloat(val);
		} catch (XmlAtomicValueParseException e) {
			// Unlike the cast path, this keeps the parse exception as the cause.
			throw new ConversionException("FloatConverter.convertToTypedValue: "+val+" cannot be converted to an XsFloat.",e);
		}
		return result;
	}


	/**
	 * @see com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter#getDefaultType()
	 */
	public SmType getDefaultType() {
		return DEFAULT_TYPE;
	}
	/**
	 * Registers this converter with the given TypeConverterHandler.
	 */
	public static void register(TypeConverterHandler registry) {
		// One instance is added under four keys: the local name, the xsd:float expanded name,
		// Float.class and float.class.
		FloatConverter converter = new FloatConverter(LOCAL_NAME,JAVA_CLASS);
		
		// register by the converter's local name
		registry.addConverter( converter);

		//register for default type...
		registry.addConverter((TypeConverter) converter,
			ExpandedName.makeName(
				XSDL.FLOAT.getNamespace(),
				XSDL.FLOAT.getName()),
			(XPathPatternExpr) null,
			(Class) null);

		// Register for java Float...
		registry.addConverter((TypeConverter) converter,
			(ExpandedName) null,
			(XPathPatternExpr) null,
			(cachedFloatClass != null)
				? cachedFloatClass
				: (cachedFloatClass = loadClass("java.lang.Float")));
		// register for primitive float
		
		registry.addConverter((TypeConverter) converter,
				(ExpandedName) null,
				(XPathPatternExpr) null,
				float.class);
	}

	static Class loadClass(String className) {
		try {
			// A missing class surfaces as NoClassDefFoundError, so callers and static initializers
			// need not declare it.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The class is part of the JDK, so this is not expected to happen.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Construct new instance.
	 * @param name Name of the type this converter handles.
	 * @param javaClass Java class this converter maps to.
	 */
	public FloatConverter(String name, Class javaClass) {
		super(name, javaClass);
	}
	
	public FloatConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}
}
