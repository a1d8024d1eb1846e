/*
 * Carries a parse failure as a code constant, an optional detail string and the ParseLocation
 * where it occurred; getMessage(Locale) joins code and detail as "code:detail" or returns the code
 * alone.
 */
package com.tibco.xml.schema.dtd.declparse;

import java.util.Locale;

public class ParseException extends Exception {

	/**
	 * Each code's value equals its constant name, so comparing getCode() with these constants by
	 * equals identifies the failure.
	 */
	public static final String UNEXPECTED_EOF = "UNEXPECTED_EOF";

	public static final String EXPECTING_OPEN_BRACKET = "EXPECTING_OPEN_BRACKET";

	public static final String EXPECTING_INCLUDE_TERMINATOR = "EXPECTING_INCLUDE_TERMINATOR";

	public static final String EXPECTING_INCLUDE_OR_IGNORE = "EXPECTING_INCLUDE_OR_IGNORE";

	public static final String EXPECTING_DEFAULT_TYPE = "EXPECTING_DEFAULT_TYPE";

	public static final String EXPECTING_NAME_OR_PE = "EXPECTING_NAME_OR_PE";

	public static final String EXPECTING_ATTRIBUTE_TYPE = "EXPECTING_ATTRIBUTE_TYPE";

	public static final String EXPECTING_ANY_OR_EMPTY = "EXPECTING_ANY_OR_EMPTY";

	public static final String PE_MORE_THAN_CONTENT_SPEC = "PE_MORE_THAN_CONTENT_SPEC";

	public static final String EXPECTING_VALUE_OR_EXTERNAL_ID = "EXPECTING_VALUE_OR_EXTERNAL_ID";

	public static final String END_OF_COMMENT_EXPECTED = "END_OF_COMMENT_EXPECTED";

	public static final String EXPECTING_CONTENT_PARTICLE = "EXPECTING_CONTENT_PARTICLE";

	public static final String EXPECTING_NAME = "EXPECTING_NAME";

	public static final String EXPECTING_TEXT = "EXPECTING_TEXT";

	public static final String EXPECTING_ASTERISK = "EXPECTING_ASTERISK";

	public static final String EXPECTING_CLOSE_PAREN = "EXPECTING_CLOSE_PAREN";

	public static final String PE_HAS_MORE_THAN_CONTENT_MODEL = "PE_HAS_MORE_THAN_CONTENT_MODEL";

	public static final String EXPECTING_CONTENT_MODEL = "EXPECTING_CONTENT_MODEL";

	public static final String EXPECTING_SPACE = "EXPECTING_SPACE";

	public static final String EXPECTING_ELEMENT_NAME = "EXPECTING_ELEMENT_NAME";

	public static final String UNEXPECTED_COMMENT_END = "UNEXPECTED_COMMENT_END";

	public static final String EXPECTED_DASH = "EXPECTED_DASH";

	public static final String EXPECTING_GT = "EXPECTING_GT";

	public static final String EXPECTED_ENCODING = "EXPECTED_ENCODING";

	public static final String EXPECTED_EQUALS = "EXPECTED_EQUALS";

	public static final String EXPECTED_QUOTED_STRING = "EXPECTED_QUOTED_STRING";

	public static final String EXPECTED_VERSION = "EXPECTED_VERSION";

	public static final String EXPECTED_VERSION_LABEL = "EXPECTED_VERSION_LABEL";

	public static final String EXPECTED_1_0_VERSION = "EXPECTED_1_0_VERSION";

	public static final String EXPECTED_TEXT_DECLARATION = "EXPECTED_TEXT_DECLARATION";

	public static final String EXPECTING_DECL_OR_NOTATION = "EXPECTING_DECL_OR_NOTATION";

	public static final String EXPECTING_SYSTEM_OR_PUBID = "EXPECTING_SYSTEM_OR_PUBID";

	public static final String NOT_INTERNAL_PE_REFERENCE = "NOT_INTERNAL_PE_REFERENCE";

	public static final String NOT_EXTERNAL_PE_REFERENCE = "NOT_EXTERNAL_PE_REFERENCE";

	public static final String IO_ERROR = "IO_ERROR";

	public static final String UNDEFINED_PE_REFERENCE = "UNDEFINED_PE_REFERENCE";

	public static final String ILLEGAL_CHARACTER = "ILLEGAL_CHARACTER";

	public static final String DUPLICATE_PE_DECLARATION = "DUPLICATE_PE_DECLARATION";

	public static final String PE_NEEDS_SEMICOLON = "PE_NEEDS_SEMICOLON";

	public static final String EXPECTED_PE_NAME = "EXPECTED_PE_NAME";

	public static final String NO_SPACE_AFTER_EXCLAMATION = "NO_SPACE_AFTER_EXCLAMATION";

	public static final String EXPECTED_FIXED_REQUIRED_OR_IMPLIED = "EXPECTED_FIXED_REQUIRED_OR_IMPLIED";

	/**
	 * These fields are set only by the constructors.
	 */
	private ParseLocation location;

	private String code;

	/**
	 * Null when the two-argument constructor was used, which makes getMessage(Locale) return the
	 * bare code.
	 */
	private String detail;

	/**
	 * @return Returns the location.
	 */
	public ParseLocation getLocation() {
		return location;
	}

	/**
	 * The locale argument is not consulted. Because the superclass is never given a message, the
	 * inherited getMessage() returns null and this overload supplies the text; for code
	 * EXPECTING_GT with detail "foo" it returns "EXPECTING_GT:foo".
	 */
	public String getMessage(Locale locale) {
		if (detail == null)
			return code;
		else
			return code + ":" + detail;
	}

	/**
	 * @return Returns the code.
	 */
	public String getCode() {
		// Returns the code without the detail, for comparison against the constants above.
		return code;
	}

	/**
	 * Leaves detail null, which matches calling the three-argument form with a null detail.
	 */
	public ParseException(ParseLocation location, String code) {
		this.location = location;
		this.code = code;
		this.detail = null;
	}

	/**
	 * Neither location nor code is checked, so null values are stored as given.
	 */
	public ParseException(ParseLocation location, String code, String detail) {

		this.location = location;
		this.code = code;
		this.detail = detail;

	}

}
