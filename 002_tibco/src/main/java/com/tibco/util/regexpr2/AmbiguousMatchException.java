package com.tibco.util.regexpr2;

import java.util.List;

/**
 * The ambiguous match exception is thrown to denote that a token
 * could be matched against the given term in more than one way.
 *
 * @see Term
 * @see TokenStream
 */
public class AmbiguousMatchException
  extends Exception
{
  /**
   * Fields are assigned only in the constructor and have no setters.
   */
  private TokenStream m_stream;
  private Term m_originalTerm;
  private Term m_currentTerm;
  private Object m_token;
  /**
   * This is the caller's own list, not a copy, so later changes to it show through getMatches.
   */
  private List m_matches;

  /**
   * Creates a new exception object using the given stream and
   * other information.
   * @param stream the token stream
   * @param original the original term against which matching
   *        was attempted
   * @param current the current derivative term; basically the
   *        original term with all of the previous tokens in the
   *        stream consumed
   * @param token the current token in the stream that results
   *        in ambiguity
   * @param matches the list of potential matches
   * @see Term
   * @see TokenStream
   */
  public AmbiguousMatchException( TokenStream stream,
                                  Term original,
                                  Term current,
                                  Object token,
                                  List matches )
  {
    // No argument is checked; a null argument comes back as null from its getter.
    m_stream = stream;
    m_originalTerm = original;
    m_currentTerm = current;
    m_token = token;
    m_matches = matches;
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
   * Returns the <b>token</b> that could be matched in more
   * than one way.
   *
   * @return the token that caused the match exception
   */
  public Object getToken()
  { return m_token; }

  /**
   * Returns a list of the matches that are possible for the
   * given token when matching with the given term.
   *
   * @return a <code>List</code> of the potential matches
   */
  public List getMatches()
  { return m_matches; }
}
