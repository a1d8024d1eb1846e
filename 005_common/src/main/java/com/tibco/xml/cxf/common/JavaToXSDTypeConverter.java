/*
 * Maps a Java type, given either as a class or as a simple class name, to an unprefixed XML Schema
 * type name from XSDTypes; any type not listed falls back to string.
 */
package com.tibco.xml.cxf.common;

import java.sql.Date;

public class JavaToXSDTypeConverter {

	public static String convert(Class<?> clazz) {
		String xsdType;
		
		if(clazz == String.class) {
			xsdType = XSDTypes.XSD_STRING;
		} else if(clazz == short.class || clazz == Short.class 
				|| clazz == int.class || clazz == Integer.class 
				|| clazz == long.class || clazz == Long.class) {
			xsdType = XSDTypes.XSD_DECIMAL;
		} else if(clazz == float.class || clazz == Float.class ) {
			xsdType = XSDTypes.XSD_FLOAT;
		} else if(clazz == double.class || clazz == Double.class) {
			xsdType = XSDTypes.XSD_DOUBLE;
		} else if (clazz == Date.class || clazz == java.util.Date.class) {
			xsdType = XSDTypes.XSD_DATE;
		} else if (clazz == boolean.class || clazz == Boolean.class) {
			xsdType = XSDTypes.XSD_BOOLEAN;
		} else {
			xsdType = XSDTypes.XSD_STRING;
		}
		
		return xsdType;
	}
	
	public static String convert(String clazz) {
		String xsdType;
		
		// Matches only exact boxed simple names, case-sensitive: "Integer" gives decimal, but
		// "int" or "integer" gives string. clazz must not be null.
		if( clazz.equals("String")) {
			xsdType = XSDTypes.XSD_STRING;
		} else if(clazz.equals("Short") || clazz.equals("Integer") 
				|| clazz.equals("Long")) {
			xsdType = XSDTypes.XSD_DECIMAL;
		} else if (clazz.equals("Float")) {
			xsdType = XSDTypes.XSD_FLOAT;
		} else if (clazz.equals("Double")) {
			xsdType = XSDTypes.XSD_DOUBLE;
		} else if (clazz.equals("Date")) {
			xsdType = XSDTypes.XSD_DATE;
		} else if (clazz.equals("Boolean")) {
			xsdType = XSDTypes.XSD_BOOLEAN;
		} else {
			xsdType = XSDTypes.XSD_STRING; //if none of the above matched, default to string
		}
		
		return xsdType;
	}
}
