package com.tibco.xml.validation.impl;

/**
 * A set of constants for types, of the form that you would see in the UI. To
 * change it to a new language just assign the strings appropriately
 */
public class DisplayNames {

    /**
     * These are UI labels, and some differ from their constant names: YEARMONTH shows as "month"
     * and DATETIME as "datetime".
     */
    public static final String BASE64BINARY = "base64Binary";

    public static final String HEXBINARY = "hexBinary";

    public static final String INTEGER = "integer";

    public static final String FLOAT = "float";

    public static final String DECIMAL = "decimal";

    public static final String DOUBLE = "double";

    public static final String DATE = "date";

    public static final String TIME = "time";

    public static final String YEARMONTH = "month";

    public static final String YEAR = "year";

    public static final String CENTURY = "century";

    public static final String MONTHDAY = "gMonthDay";

    public static final String GDAY = "gDay";

    public static final String GMONTH = "gMonth";

    public static final String DATETIME = "datetime";

    public static final String BOOLEAN = "boolean";

    public static final String ANY_URI = "anyURI";

}
