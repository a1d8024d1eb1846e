/*
 * Sample strings that the type parsers return from getLocalName and that the validators use in
 * format error messages. Date and time samples match the forms named in the DateTimeTypeCompiler
 * errors.
 */
package com.tibco.xml.validation.impl;

/**
 *         Sample values to give to users who expect type names to equal
 *         human readable content.
 */
public class SampleValues {
    public static final String BASE64_BINARY_SAMPLE = "AA==";
    public static final String HEX_BINARY_SAMPLE = "1F";
    
    public static final String NUMERIC_SAMPLE = "123";
    public static final String DECIMAL_SAMPLE = "12.0";
    public static final String DOUBLE_SAMPLE = "12.78e-2";
    /**
     * Reuses the double sample, so the float and double samples always match.
     */
    public static final String FLOAT_SAMPLE = DOUBLE_SAMPLE;
    
    /**
     * Combines the two texts below in one sample, listing both the word forms and the numeric
     * forms.
     */
    public static final String BOOLEAN_SAMPLE = "true, false, 1 (true) and 0 (false)";
    public static final String BOOLEAN_ALT_SAMPLE = "true and false";
    public static final String BOOLEAN_NUMERIC_SAMPLE = "1 (true) and 0 (false)";

    public static final String DATE_TIME_SAMPLE = "1999-05-31T13:20:00-05:00";
    public static final String DATE_SAMPLE = "1999-05-31";
    /**
     * Eight digits with no separators, the same YYYYMMDD layout that
     * DateTimeTypeCompiler.parseDate reads.
     */
    public static final String COMPACT_DATE_SAMPLE = "20021231";
    public static final String GDAY_SAMPLE = "---28";
    public static final String GMONTH_SAMPLE = "--12";
    public static final String GMONTH_DAY_SAMPLE = "--12-25";
    public static final String YEAR_SAMPLE = "1999";
    public static final String YEAR_MONTH_SAMPLE = "1995-05";

    /**
     * Differs from TIME_SAMPLE only by a fraction of seconds.
     */
    public static final String TIME_MILLIS_SAMPLE = "'13:20:00.001-05:00' or '12:15:00'";
    public static final String TIME_SAMPLE = "'13:20:00-05:00' or '12:15:00'";

	public static final String CENTURY_SAMPLE = "20";

	public static final String NCNAME_SAMPLE = "_NCname.has-no_colons";
	
	public static final String QNAME_SAMPLE = "_Qualified.Name:at-most-1-colon";
	
	public static final String NMTOKEN_SAMPLE = "1._NMToken-has-just:about_anything";
	
	public static final String LANGUAGE_SAMPLE = "en";
	
	public static final String NAME_SAMPLE = "Name:narrows-NMTOKEN-to-start-with_Letters:not.0-9";
	
	public static final String STRING_SAMPLE =  "The quick brown fox jumped over the lazy dogs.";
	/**
	 * The same text as NORMALIZED_STRING_TEXT_SAMPLE below and the literal in
	 * NormalizedStringType.
	 */
	public static final String NORMALIZED_STRING_SAMPLE =  "Normalized strings don't contain newlines or tabs";
	public static final String TOKEN_SAMPLE = "Tokens don't have tabs, newlines, consecutive/leading/trailing spaces";
	public static final String NORMALIZED_STRING_TEXT_SAMPLE = "Normalized strings don't contain newlines or tabs";

	public static final String GUID_SAMPLE = "ABCD-0123-fe89";
	
	/**
	 * The same text that AnyUriType passes as the expected form in its "##" error.
	 */
	public static final String ANY_URI_SAMPLE = "scheme://absolute.or/relative#no_caret-braces-quotes.brackets.pipes-allowed";
    
}
