/*
 * Local names of XML Schema built-in types without a prefix, used by the converters as type names.
 */
package com.tibco.xml.cxf.runtime.util;

public class XSDTypes {
	public static final String XSD_DATE = "date";

	public static final String XSD_DOUBLE = "double";

	public static final String XSD_BOOLEAN = "boolean";

	public static final String XSD_FLOAT = "float";

	public static final String XSD_DECIMAL = "decimal";

	public static final String XSD_STRING = "string";
}
