/*
 * Unprefixed local names of XML Schema built-in types, which JavaToXSDTypeConverter returns for
 * Java types.
 */
package com.tibco.xml.cxf.common;

public class XSDTypes {
	
	public static final String XSD_DATE = "date";
	public static final String XSD_DOUBLE = "double";
	public static final String XSD_BOOLEAN = "boolean";
	public static final String XSD_FLOAT = "float";
	public static final String XSD_DECIMAL = "decimal";
	public static final String XSD_STRING = "string";
}
