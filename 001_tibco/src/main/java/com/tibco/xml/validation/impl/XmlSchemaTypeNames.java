/*
 * Holds the local names of built-in simple types. The date and time validator uses them as
 * TYPE_CODES keys and in error messages, and the float validator uses them in error messages.
 */
package com.tibco.xml.validation.impl;

/**
 * Names of built-in simple types.
 */
public class XmlSchemaTypeNames {
    public static final String BASE64_BINARY = "base64Binary";
    public static final String HEX_BINARY = "hexBinary";
    public static final String INTEGER = "integer";
    public static final String FLOAT = "float";
    public static final String DECIMAL = "decimal";
    public static final String DOUBLE = "double";
    public static final String DATE = "date";
    public static final String TIME = "time";
    /**
     * TYPE_CODES maps the literal "month" to the year-month code.
     */
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String CENTURY = "century";
    public static final String G_MONTH_DAY = "gMonthDay";
    public static final String G_DAY = "gDay";
    public static final String G_MONTH = "gMonth";
    /**
     * Lower-case "datetime"; TYPE_CODES also maps "dateTime", and both go to the same code.
     */
    public static final String DATE_TIME_NAME = "datetime";
    public static final String BOOLEAN = "boolean";
    public static final String ANY_URI = "anyURI";
}
