package com.tibco.util.regexpr2;

/**
 * Term processors operate on terms.
 *
 * @see TermFactory
 * @see Term
 */
public interface TermProcessor
{
  /**
   * Returns the derivative of the given term with respect to
   * the token.
   *
   * @param term the given term
   * @param token the token
   * @param handler the handler for leaf matches
   * @return the derivative term
   */
  public Term derivative( Term term, Object token, LeafResultHandler handler );

  /**
   * Asks whether the given term represents a failure.
   *
   * @param term the term in question
   * @return whether the term fails
   * @see TermFactory
   */
  public boolean isFailure( Term term );
}
