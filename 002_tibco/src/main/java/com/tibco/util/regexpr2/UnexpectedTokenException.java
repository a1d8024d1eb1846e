package com.tibco.util.regexpr2;

/**
 * An unexpected token exception is thrown whenever an
 * unmatchable token is found in a token stream, that is,
 * when the derivative of the current term with respect to
 * the token is a failure.
 *
 * @see TokenStream
 */
public class UnexpectedTokenException
  extends Exception
{
  /**
   * Fields are assigned only in the constructor and never changed.
   */
  private TokenStream m_stream;
  private Term m_originalTerm;
  /**
   * BaseMatcher passes the last term that did not fail, not the failing derivative.
   */
  private Term m_currentTerm;
  /**
   * BaseMatcher throws before advancing, so at that point this token is still the stream's head.
   */
  private Object m_notMatched;

  /**
   * Creates a new exception object using the given stream.
   *
   * @param stream the token stream
   * @param original the original term against which matching
   *        was attempted
   * @param current the current derivative term; basically the
   *        original term with all of the previous tokens in the
   *        stream consumed
   * @param wrong the token that could not be matched
   * @see TokenStream
   */
  public UnexpectedTokenException( TokenStream stream,
                                   Term original, Term current,
                                   Object wrong )
  {
    m_stream = stream;
    m_originalTerm = original;
    m_currentTerm = current;
    m_notMatched = wrong;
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

  /**
   * Returns the <b>token that could not be matched</b> in the
   * token stream.
   *
   * @return the first unmatchable token
   */
  public Object getNotMatched()
  { return m_notMatched; }
}
