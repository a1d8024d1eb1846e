/*
 * Parses a string into a boxed Java value whose type is named by a type word, matched ignoring
 * case, such as "int" or "Integer". Any other type word returns the string unchanged.
 */
package com.tibco.xml.cxf.runtime.util;

public class CustomXPathFunctionRuntimeUtils {
	/**
	 * Bad numeric text throws NumberFormatException. For boolean, any text other than "true" (in
	 * any case) gives false. A null s throws NullPointerException.
	 */
	public static Object getOptionalValue(String v, String s) {
		if (s.equalsIgnoreCase("short")) {
			return Short.parseShort(v);
		} else if (s.equalsIgnoreCase("int") || s.equalsIgnoreCase("Integer")) {
			return Integer.parseInt(v);
		} else if (s.equalsIgnoreCase("long")) {
			return Long.parseLong(v);
		} else if (s.equalsIgnoreCase("float")) {
			return Float.parseFloat(v);
		} else if (s.equalsIgnoreCase("double")) {
			return Double.parseDouble(v);
		} else if (s.equalsIgnoreCase("boolean")) {
			return Boolean.parseBoolean(v);
		} else if (s.equalsIgnoreCase("byte")) {
			return Byte.parseByte(v);
		} 
		
		// For example, ("42","Integer") gives Integer 42, while ("42","decimal") gives the string
		// "42".
		return v;
	}

}
