/*
 * Converts between XML Schema int values and java.lang.Integer. Text, or the first atom of a typed
 * value, becomes an Integer, and a Java object becomes an xs:int typed value through the shared
 * conversion helper. register enters a single instance into a TypeConverterHandler under the
 * schema type's expanded name, java.lang.Integer and the primitive int, but not under its local
 * name alone.
 */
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

public class IntConverter extends XsdBuiltInTypeConverter {

	/**
	 * Set by the JAVA_CLASS initializer, which runs while this field is still null.
	 */
	private static Class cachedIntegerClass;
	// Loaded by name once and cached in cachedIntegerClass.
	public static final Class JAVA_CLASS =
		(cachedIntegerClass == null)
			? cachedIntegerClass = loadClass("java.lang.Integer")
			: cachedIntegerClass;

	public static final SmType DEFAULT_TYPE = XSDL.INT;
	public static final String LOCAL_NAME = DEFAULT_TYPE.getName();
	
	public Object convertSimpleType(String value) {
		// Text that is not a decimal integer, or that falls outside the 32-bit range, throws
		// NumberFormatException, so "2147483648" fails while "-2147483648" parses.
		return new Integer(value);
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertSimpleType(com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public Object convertSimpleType(XmlTypedValue val) throws ConversionException {
		Integer result = null;
		// An empty input yields null, and only the first atom is read.
		if (!val.isEmpty()) {
			try {
				result = new Integer(val.getAtom(0).castAsInt());
			} catch (XmlAtomicValueCastException cne) {
				// The cast exception is replaced by one that keeps only the typed value's class
				// name, not the original cause.
				throw new ConversionException(
					"IntConverter."
						+ "convertSimpleType: cannot convert a "
						+ (val != null ? val.getClass().getName() : "NULL")
						+ " to an Integer.",null);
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
			result = XmlTypedValueConversionSupport.convertToXsInt(val);
		} catch (XmlAtomicValueParseException e) {
			// Unlike the cast path above, this keeps the parse exception as the cause.
			throw new ConversionException("IntConverter.convertToTypedValue: "+val+" cannot be converted to an XsInt.",e);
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
		IntConverter converter = new IntConverter(LOCAL_NAME, JAVA_CLASS);

		// Registering by expanded name with a null class, and then by class with a null name, lets
		// a lookup by either key find this converter.
		registry.addConverter((TypeConverter) converter,
			ExpandedName.makeName(
				XSDL.INT.getNamespace(),
				XSDL.INT.getName()),
			(XPathPatternExpr) null,
			(Class) null);

		// Register for java Int...
		registry.addConverter((TypeConverter) converter,
			(ExpandedName) null,
			(XPathPatternExpr) null,
			JAVA_CLASS);

		// Register for int primitive...
		registry.addConverter((TypeConverter) converter,
				(ExpandedName) null,
				(XPathPatternExpr) null,
				int.class);
	}

	/**
	 * Wraps the checked exception in an Error so the static initializer of JAVA_CLASS can call it.
	 */
	static Class loadClass(String className) {
		try {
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
	public IntConverter(String name, Class javaClass) {
		super(name, javaClass);
	}
	
	public IntConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}
}
