/*
 * Converts between XML Schema double values and java.lang.Double. Text, or the first atom of a
 * typed value, becomes a Double, and a Java object becomes an xs:double typed value through the
 * shared conversion helper. The static register method builds a single instance and enters it into
 * a TypeConverterHandler under its local name, the schema type's expanded name, java.lang.Double
 * and the primitive double, so a lookup by any of these reaches the same converter.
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

public class DoubleConverter extends XsdBuiltInTypeConverter {

	/**
	 * Filled during class initialization by the JAVA_CLASS initializer, because static fields are
	 * set in textual order and this one is still null at that point; register later reuses it
	 * instead of loading the class again.
	 */
	private static Class cachedDoubleClass;
	// Loaded by name once and cached in cachedDoubleClass.
	public static final Class JAVA_CLASS =
		(cachedDoubleClass == null)
			? cachedDoubleClass = loadClass("java.lang.Double")
			: cachedDoubleClass;

	public static final SmType DEFAULT_TYPE = XSDL.DOUBLE;
	public static final String NUMERICAL_TRUE = "1";
	public static final String LOCAL_NAME = DEFAULT_TYPE.getName();
	
	public Object convertSimpleType(String value) {
		// Parses with Java's double syntax, so "2.5" gives 2.5 and text that does not parse throws
		// NumberFormatException.
		return new Double(value);
	}
	/**
	 * @see com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter#getDefaultType()
	 */
	public SmType getDefaultType() {
		return DEFAULT_TYPE;
	}
	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertSimpleType(com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public Object convertSimpleType(XmlTypedValue val) throws ConversionException {
		Double result = null;
		// An empty typed value yields null; otherwise only the first atom is read and any further
		// atoms are ignored.
		if (!val.isEmpty()) {
			try {
				result = new Double(val.getAtom(0).castAsDouble());
			} catch (XmlAtomicValueCastException cne) {
				// A cast failure is rethrown carrying only the typed value's class name, with no
				// cause; an out-of-range atom index is swallowed and leaves the result null.
				throw new ConversionException(
					"DoubleConverter."
						+ "convertSimpleType: cannot convert a "
						+ (val != null ? val.getClass().getName() : "NULL")
						+ " to a Double.",null);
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
			result = XmlTypedValueConversionSupport.convertToXsDouble(val);
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("DoubleConverter.convertToTypedValue: "+val+" cannot be converted to an XsDouble.",e);
		}
		return result;
	}


	/**
	 * Registers this converter with the given TypeConverterHandler.
	 */
	public static void register(TypeConverterHandler registry) {
		// One instance serves all four registrations below.
		DoubleConverter converter = new DoubleConverter(LOCAL_NAME, JAVA_CLASS);
		registry.addConverter( converter);
		
		// Register for the default type...
		registry.addConverter((TypeConverter) converter,
			ExpandedName.makeName(
				XSDL.DOUBLE.getNamespace(),
				XSDL.DOUBLE.getName()),
			(XPathPatternExpr) null,
			(Class) null);
			
		// register for java Double...
		registry.addConverter((TypeConverter) converter,
			(ExpandedName) null,
			(XPathPatternExpr) null,
			(cachedDoubleClass != null)
				? cachedDoubleClass
				: (cachedDoubleClass = loadClass("java.lang.Double")));

		// register for double primitive...
		registry.addConverter((TypeConverter) converter,
			(ExpandedName) null,
			(XPathPatternExpr) null,
			double.class);
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so this can be called from the
	 * JAVA_CLASS static field initializer, which cannot throw checked exceptions.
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
	public DoubleConverter(String name, Class javaClass) {
		super(name, javaClass);
	}
	
	public DoubleConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}

}
