/*
 * Reports a DTD parse error as a code string, an optional single parameter and the ParseLocation
 * where it arose, and is the type that DtdDeclHandler.error receives. The code is meant to be one
 * of the constants below, whose values equal their own names. getMessage(Locale) builds text from
 * the code and parameter without translating it. The inherited no-argument getMessage returns
 * null, because neither constructor passes a message to Exception.
 */
package com.tibco.xml.schema.dtd.declparse;

import java.util.Locale;

/**
 * An Exception indicating that a parser has encountered some error. The error message is not localized.
 */
public class ParseException extends Exception
{
  /**
   * Each code's string value is identical to its constant name, so a code read back from getCode
   * can be matched with equals against these constants.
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
  
  
  // ----------------------------------------------------------------------
  // Implementation
  // ----------------------------------------------------------------------

  private ParseLocation m_location;
  /**
   * Not checked against the constants above; any string passed in is kept and returned as is.
   */
  private String m_code;
  /**
   * Extra detail appended to the message; null when the two-argument constructor was used.
   */
  private String m_param0;

  /**
   * Builds an error with no parameter, so getMessage returns only the code.
   */
  public ParseException(ParseLocation location, String code)
  {
    m_location = location;
    m_code = code;
    m_param0 = null;
  }
  
  /**
   * Passing null as param0 gives the same result as the two-argument constructor.
   */
  public ParseException(ParseLocation location, String code, String param0)
  {
    m_location = location;
    m_code = code;
    m_param0 = param0;
  }
  
  /**
   * Returns the reference given to the constructor, which may be null.
   */
  public ParseLocation getLocation ()
  {
    return m_location;
  }
  
  /**
   * The locale is ignored. With code EXPECTED_PE_NAME and param0 "x" the result is
   * "EXPECTED_PE_NAME:x"; with no parameter it is just "EXPECTED_PE_NAME".
   */
  public String getMessage (Locale locale)
  {
    if (m_param0 == null)
    {
      return m_code;
    }
    else
    {
      return m_code + ":" + m_param0;
    }
  }
  
  /**
   * Returns the bare code, which, unlike getMessage, is never joined with the parameter.
   */
  public String getCode ()
  {
    return m_code;
  }
}
