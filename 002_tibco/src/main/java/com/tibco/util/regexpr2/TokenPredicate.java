package com.tibco.util.regexpr2;

/**
 * This interface decides which tokens a leaf term in a
 * regular expression matches.
 *
 * @see TokenStream
 */
public interface TokenPredicate
{
  /**
   * Returns whether the given object is considered
   * a match by this predicate.
   *
   * @param token the object to be matched
   * @return whether the predicate should accept the token
   */
  public boolean matches( Object token );
}
