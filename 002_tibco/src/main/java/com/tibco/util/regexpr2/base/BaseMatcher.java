/*
 * Matches a stream by repeated derivatives: each token replaces the current term with its
 * derivative, and a failed derivative aborts the match. When the stream ends, the remaining term
 * must accept empty input.
 */
package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Matcher;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermProcessor;
import com.tibco.util.regexpr2.TokenStream;
import com.tibco.util.regexpr2.UnexpectedEndException;
import com.tibco.util.regexpr2.UnexpectedTokenException;

public class BaseMatcher
  implements Matcher
{
  private TermProcessor termProcessor;
  private NullLeafResultHandler nullHandler;

  public BaseMatcher( TermProcessor termProcessor )
  {
    this.termProcessor = termProcessor;
    this.nullHandler = new NullLeafResultHandler();
  }

  public void match( TokenStream stream, Term term )
    throws UnexpectedTokenException,
           UnexpectedEndException
  {
    Term current = term;

    while( ! stream.isEmpty() ) {
      Object token = stream.head();
      Term derivative = termProcessor.derivative( current, token, nullHandler );
      if( termProcessor.isFailure( derivative ) ) {
        // The exception reports the term as it was before this token; the stream is not advanced,
        // so its head is still the offending token.
        throw new UnexpectedTokenException( stream, term, current, token );
      }
      current = derivative;
      stream.advance();
    }

    // All tokens have been consumed, so the match succeeds only if the remaining term can match
    // empty input.
    if( current.matchesEmpty() ) {
      return;
    }
    throw new UnexpectedEndException( stream, term, current );
  }
}
