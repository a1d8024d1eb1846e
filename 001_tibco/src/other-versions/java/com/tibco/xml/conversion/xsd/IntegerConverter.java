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

import java.math.BigInteger;

/**
 * Type converter for the xsd:integer simple type, mapped to BigInteger.
 */
public class IntegerConverter extends XsdBuiltInTypeConverter {

	/**
	 * JAVA_CLASS's initializer fills this before register runs.
	 */
	private static Class cachedBigIntegerClass;
	// Loaded by name once and cached in cachedBigIntegerClass.
	public static final Class JAVA_CLASS =
		(cachedBigIntegerClass == null)
			? cachedBigIntegerClass = loadClass("java.math.BigInteger")
			: cachedBigIntegerClass;

	public static final SmType DEFAULT_TYPE = XSDL.INTEGER;
	/**
	 * This reads DEFAULT_TYPE, so it must stay declared after that field.
	 */
	public static final String LOCAL_NAME = DEFAULT_TYPE.getName();
	
	public Object convertSimpleType(String value) {
		// BigInteger has no size limit, so "123456789012345678901234567890" converts exactly. A
		// decimal point or surrounding whitespace throws NumberFormatException.
		return new BigInteger(value);
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertSimpleType(com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public Object convertSimpleType(XmlTypedValue val) throws ConversionException {
		BigInteger result = null;
		// val must not be null. An empty value gives null, not an exception.
		if (!val.isEmpty()) {
			try {
				// Only the first atom is read, and castAsInteger already returns a BigInteger.
				result = val.getAtom(0).castAsInteger();
			} catch (XmlAtomicValueCastException cne) {
				// The message names the class of val, not its content, and carries no cause.
				throw new ConversionException(
					"IntegerConverter."
						+ "convertSimpleType: cannot convert a "
						+ (val != null ? val.getClass().getName() : "NULL")
						+ " to a BigInteger.",null);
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
			result = XmlTypedValueConversionSupport.convertToXsInteger(val);
		} catch (XmlAtomicValueParseException e) {
			// Unlike the cast path, this keeps the parse exception as the cause.
			throw new ConversionException("IntegerConverter.convertToTypedValue: "+val+" cannot be converted to an XsInteger.",e);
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
		// One instance is added under the local name, the xsd:integer expanded name and
		// BigInteger.class. BigInteger has no primitive form to register.
		IntegerConverter converter = new IntegerConverter(LOCAL_NAME, JAVA_CLASS);

		registry.addConverter( converter);

		// Register for the default type...
		registry.addConverter((TypeConverter) converter,
			ExpandedName.makeName(
				XSDL.INTEGER.getNamespace(),
				XSDL.INTEGER.getName()),
			(XPathPatternExpr) null,
			(Class) null);

		// Register for java BigInteger...
		registry.addConverter((TypeConverter) converter,
			(ExpandedName) null,
			(XPathPatternExpr) null,
			JAVA_CLASS);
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
	public IntegerConverter(String name, Class javaClass) {
		super(name, javaClass);
	}
	
	public IntegerConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}
}
