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
 * Splits whitespace-separated list text into a List of String tokens. The typed-value methods are
 * not supported.
 */
public class ListConverter extends XsdBuiltInTypeConverter {

	private static Class cachedListClass;
	// Loaded by name once and cached in cachedListClass.
	public static final Class JAVA_CLASS =
		(cachedListClass == null)
			? cachedListClass = loadClass("java.util.List")
			: cachedListClass;

	/**
	 * Separators are space, newline, tab and carriage return.
	 */
	private static final String WHITESPACE = " \n\t\r";
	/**
	 * Construct new instance.
	 * @param name Name of the type this converter handles.
	 * @param javaClass Java class this converter maps to.
	 */
	public ListConverter(String name, Class javaClass) {
		super(name, javaClass);
	}
	
	public ListConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}
	
	public Object convertSimpleType(String value) {
		List list = new ArrayList();
		// Runs of separators give no empty tokens, so "a  b\n c" gives [a, b, c]. Empty or blank
		// text gives an empty list, and null throws NullPointerException.
		StringTokenizer st = new StringTokenizer(value, WHITESPACE);
		while (st.hasMoreTokens()) {
			list.add(st.nextToken());
		}
		return list;
	}

	/**
	 * @see com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter#getDefaultType()
	 */
	public SmType getDefaultType() {
		// There is no single default type, because this class serves three list types.
		return null;
	}


	/**
	 * Throws UnsupportedOperationException.
	 * @see com.tibco.xml.conversion.TypeConverter#convertSimpleType(com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public Object convertSimpleType(XmlTypedValue val) throws ConversionException {
		throw new UnsupportedOperationException("Not supported for list type");
	}

	/**
	 * Throws UnsupportedOperationException.
	 * @see com.tibco.xml.conversion.TypeConverter#convertToTypedValue(Object)
	 */
	public XmlTypedValue convertToTypedValue(Object val)
		throws ConversionException {
		throw new UnsupportedOperationException("Not supported for list type");
	}

	/**
	 * Registers a converter for each built-in list type with the given
	 * TypeConverterHandler.
	 */
	public static void register(TypeConverterHandler registry) {
		// Each list type name gets its own instance, registered by that name only and mapped to
		// List.
		ListConverter converter = new ListConverter(XSDL.ENTITIES.getName(), JAVA_CLASS);
		registry.addConverter(converter);

		converter = new ListConverter(XSDL.NMTOKENS.getName(), JAVA_CLASS);
		registry.addConverter(converter);

		converter = new ListConverter(XSDL.IDREFS.getName(), JAVA_CLASS);
		registry.addConverter(converter);
	}

	/**
	 * Utility function
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName( className);
		} catch (ClassNotFoundException e) {
			// The class is part of the JDK, so this is not expected to happen.
			throw new NoClassDefFoundError( e.getMessage());
		}
	}
}
