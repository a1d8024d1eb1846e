/*
 * Base for patterns driven by a step machine: matchInput feeds each peeked input item to a fresh
 * machine and records which terms accepted it. At the end it sends a null step to test whether the
 * machine accepts.
 */
package com.tibco.util.regexpr.restricted;

import com.tibco.util.Pair;
import com.tibco.util.regexpr.CharPatternInput;
import com.tibco.util.regexpr.PatternInput;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExPattern;

import java.util.ArrayList;
import java.util.List;

public abstract
  class RestrictedBase
  implements RegExPattern
{
  private String m_error = null;

  public Pair isDeterministicPair()
  {
    return null;
  }

  public boolean matches( String string )
  {
    // Matched terms are not collected on this path; null is passed on to createRegExMachine.
    return matchInput( new CharPatternInput( string ), null );
  }

  private boolean matchInput( PatternInput input, List matchedTerms )
  {
    RegExMachine machine = createRegExMachine( matchedTerms );

    List noErrorTerms = new ArrayList( 23 );

    while( input.hasNext() ) {
      noErrorTerms.clear();
      // A rejected item ends matching at once with false, and the input stays at that item.
      if( ! machine.step( input.peekNext(), noErrorTerms ) ) {
        return false;
      }
      input.matchedPeek( noErrorTerms );
      input.next();
    }
    // The null step asks whether the machine may stop at this point.
    return machine.step( null, null );
  }

  public abstract RegExMachine createRegExMachine( List matchedTerms );

  public void setError( String msg )
  {
    m_error = msg;
  }

  public String getError()
  {
    return m_error;
  }
}
