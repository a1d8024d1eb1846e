package com.tibco.util.regexpr2;

/**
 * An unexpected end exception is thrown whenever a token
 * stream ends while the current derivative of the term
 * does not match the empty string.
 *
 * @see TokenStream#isEmpty()
 */
public class UnexpectedEndException
  extends Exception
{
  /**
   * Fields are assigned only in the constructor; the stream is the same object the matcher used,
   * so reads on it show its current state.
   */
  private TokenStream m_stream;
  private Term m_originalTerm;
  private Term m_currentTerm;

  /**
   * Creates a new exception object using the given stream.
   *
   * @param stream the token stream
   * @param original the original term against which matching
   *        was attempted
   * @param current the current derivative term; basically the
   *        original term with all of the previous tokens in the
   *        stream consumed
   * @see TokenStream
   */
  public UnexpectedEndException( TokenStream stream,
                                 Term original, Term current )
  {
    // When BaseMatcher throws this, the stream is already exhausted and current is the derivative
    // after the last token.
    m_stream = stream;
    m_originalTerm = original;
    m_currentTerm = current;
  }

  /**
   * Returns the stream against which a match was attempted.
   *
   * @return the token stream
   * @see TokenStream
   */
  public TokenStream getStream()
  { return m_stream; }

  /**
   * Returns the <b>original term</b>, against which matching
   * was attempted.
   *
   * @return the original term
   * @see Term
   */
  public Term getOriginalTerm()
  { return m_originalTerm; }

  /**
   * Returns the <b>current term</b>, a derivative of the original,
   * at the time of the exception.
   *
   * @return the current term
   * @see Term
   */
  public Term getCurrentTerm()
  { return m_currentTerm; }
}
