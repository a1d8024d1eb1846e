/*
 * Matches a whole token stream against a term and reports any mismatch by throwing an exception.
 */
package com.tibco.util.regexpr2;

public interface Matcher
{
  public void match( TokenStream stream, Term term )
    throws AmbiguousMatchException,
    UnexpectedTokenException, UnexpectedEndException;
}
