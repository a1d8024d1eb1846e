package com.tibco.xml.xquery;

/**
 * An exception that is thrown when there is a syntax error in an expression.
 */
public class SyntaxException 
  extends Exception {

  private final String m_message;
  private final String m_expression;
  private final com.tibco.yap.TextRange m_range;

  /**
   * Used only by getMessage to wrap the expression text.
   */
  private final static String quote = "'";
  private final static String period = ".";

  /**
   * Constructs a Syntax Exception
   * @param exprtext The original expression text.
   * @param range The range of the character that caused the issue.
   * @param message The explanation of the syntax error.
   */
  public SyntaxException (
      final String exprtext,
      final com.tibco.yap.TextRange range,
      final String message) {
    m_expression = exprtext;
    m_range = range;
    m_message = message;
  }

  /**
   * Constructs a Syntax Exception
   * @param exprtext The original expression text.
   * @param index The index of the character that caused the issue.
   * @param message The explanation of the syntax error.
   */
  public SyntaxException (
      final String exprtext,
      final int index,
      final String message) {
    // index is zero-based; index 4 becomes the range 5..5.
    m_expression = exprtext;
    m_message = message;
    // The range is 1-based
    m_range = new com.tibco.yap.TextRange(index + 1, index + 1);
  }

  /**
   * Gets the text range where the syntax error occurred.
   * @return The text range where the syntax error occurred.
   */
  public com.tibco.yap.TextRange getTextRange () {
    return m_range;
  }

  /**
   * Gets the original expression string
   * @return The original expression string
   */
  public String getXPath() {
    return m_expression;
  }
  
  /**
   * Returns the same string as {@link #getMessage()}.
   * @return the message of this exception
   */
  public String toString() {
    // Returns the message without the class-name prefix that Throwable adds by default.
    return getMessage();
  }

  /**
   * Constructs a string of the form "Syntax error in expression 'exprtext'. Cause: message"
   * @return a string of the form "Syntax error in expression 'exprtext'. Cause: message"
   */
  public String getMessage () {
    // A null message or expression is appended as the text "null".
    StringBuffer buf = new StringBuffer();
    buf.append("Syntax error in expression ")
       .append(quote)
       .append(m_expression)
       .append(quote)
       .append(period);
    buf.append(" Cause: ").append(m_message);
    return buf.toString();
  }

  /**
   * Returns the position marker (e.g. "           ^")
   * @return the position marker (e.g. "           ^")
   */
  public String getPositionMarker() {
    StringBuffer b = new StringBuffer();
    // Pads with begin minus one spaces so the caret sits under the bad column; begin 3 gives two
    // spaces.
    for (int i = 1; i < m_range.getBeginIndex(); i++) {
      b.append(" ");
    }
    // At least one caret, even when end is not past begin. The end is exclusive: range 3..6 gives
    // "  ^^^", and range 5..5 gives one caret.
    for (int i = m_range.getBeginIndex();
      i < Math.max(m_range.getBeginIndex() + 1, m_range.getEndIndex()); i++) {
      b.append("^");
    }
    return b.toString();
  }

  /**
   * Constructs a multi-line string that can possibly format nicely on a screen.
   * @return a multi-line string
   */
  public String getMultilineMessage() {
    // The marker lines up with the expression only because each starts its own line.
    StringBuffer b = new StringBuffer();
    b.append(m_message);
    b.append("\n");
    b.append(m_expression);
    b.append("\n");
    b.append(getPositionMarker());
    return b.toString();
  }

}
