/*
 * Sample values of the built-in schema types, shown in format errors next to the type name so the
 * user sees what a well-formed value looks like. Some entries are prose that lists alternatives
 * rather than a single parsable value, so they are meant for display only.
 */
package com.tibco.xml.validation.impl;

/**
 * Constants of valid values for xsd primitives
 */
public class ValidValues {
    public final static String BASE64BINARY_VALID = "AA==";
    public final static String HEXBINARY_VALID = "1F";

    public final static String INTEGER_VALID = "123";
    public final static String DECIMAL_VALID = "12.0";
    public final static String FLOAT_VALID = "12.78e-2";
    public final static String DOUBLE_VALID = "12.78e-2";

    // Boolean values
    public final static String BOOLEAN_TF01_VALID = "true, false, 1 (true) and 0 (false)";
    /**
     * Three variants cover types that accept both word and digit forms, only words, or only
     * digits; the text in parentheses explains each digit.
     */
    public final static String BOOLEAN_TF_VALID = "true and false";
    public final static String BOOLEAN_01_VALID = "1 (true) and 0 (false)";

    // Date / Date/Time types
    public final static String DATETIME_VALID = "1999-05-31T13:20:00-05:00";
    public final static String DATE_VALID = "1999-05-31";
    /**
     * A compact date form without separators, kept next to the standard form.
     */
    public final static String DATE_VALID_OTHER = "20021231";
    public final static String GDAY_VALID = "---28";
    public final static String GMONTH_VALID = "--12";
    public final static String GMONTHDAY_VALID = "--12-25";
    public final static String GYEAR_VALID = "1999";
    public final static String GYEARMONTH_VALID = "1995-05";
    /**
     * Both time samples offer two quoted choices; the first choice includes fractional seconds or
     * a zone, and the second leaves them out.
     */
    public final static String TIME_VALID = "'13:20:00.001-05:00' or '12:15:00'";
    public final static String TIME_VALID_OTHER = "'13:20:00-05:00' or '12:15:00'";
    public final static String CENTURY_VALID = "20";
    
    // Name types
    public final static String NCNAME_VALID = "_NCname.has-no_colons";
    public final static String QNAME_VALID = "_Qualified.Name:at-most-1-colon";
    public final static String NMTOKEN_VALID = "1._NMToken-has-just:about_anything";
    public final static String LANG_VALID = "en";
    public final static String NAME_VALID = "Name:narrows-NMTOKEN-to-start-with_Letters:not.0-9";

    public final static String STRING_VALID = "The quick brown fox jumped over the lazy dogs.";
    public final static String NORMALIZEDSTRING_VALID = "Normalized strings don't contain newlines or tabs";
    public final static String TOKEN_VALID = "Tokens don't have tabs, newlines, consecutive/leading/trailing spaces";
    /**
     * CDATA shares the normalized-string sample, so the two always show the same text.
     */
    public final static String CDATA_VALID = NORMALIZEDSTRING_VALID;

    public final static String UUID_VALID = "ABCD-0123-fe89";
    public final static String ANY_URI_VALID = "scheme://absolute.or/relative#no_caret-braces-quotes.brackets.pipes-allowed";

}
