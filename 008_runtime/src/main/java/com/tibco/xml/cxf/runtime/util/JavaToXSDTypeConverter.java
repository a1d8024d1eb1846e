/*
 * Maps a Java class, or a simple class name, to the local name of an XML Schema built-in type.
 * Every integral type becomes "decimal", and anything unrecognised falls back to "string".
 */
package com.tibco.xml.cxf.runtime.util;

import java.sql.Date;

public class JavaToXSDTypeConverter {
	/**
	 * Byte, short, int and long all give "decimal", so the schema type does not keep the width.
	 */
	public static String convert(Class<?> s) {
		if (s == String.class)
			return "string";
		else if (s == byte.class || s == Byte.class) {
			return "decimal";
		} else if (s == short.class || s == Short.class) {
			return "decimal";
		} else if (s == int.class || s == Integer.class) {
			return "decimal";
		} else if (s == long.class || s == Long.class) {
			return "decimal";
		} else if (s == float.class || s == Float.class) {
			return "float";
		} else if (s == double.class || s == Double.class) {
			return "double";
		} else if (s == Date.class || s == java.util.Date.class) {
			return "date";
		} else if (s == boolean.class || s == Boolean.class) {
			return XSDTypes.XSD_BOOLEAN;
		} else {
			return XSDTypes.XSD_STRING;
		}
	}

	/**
	 * The name must match exactly, with case, as a boxed simple class name. For example, "Integer"
	 * gives "decimal" but "int" gives "string". A null name throws NullPointerException.
	 */
	public static String convert(final String name) {
		if (name.equals("String"))
			return XSDTypes.XSD_STRING;
		else if (name.equals("Byte") || name.equals("Short")
				|| name.equals("Integer") || name.equals("Long"))
			return "decimal";
		else if (name.equals("Float"))
			return "float";
		else if (name.equals("Double"))
			return "double";
		else if (name.equals("Date"))
			return XSDTypes.XSD_DATE;
		else if (name.equals("Boolean"))
			return XSDTypes.XSD_BOOLEAN;
		else
			return XSDTypes.XSD_STRING;
	}
}
