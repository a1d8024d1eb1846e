/*
 * Step machine for one pattern term repeated within bounds; it counts down the remaining minimum
 * and maximum matches, and a null step signals the end of input.
 */
package com.tibco.util.regexpr.restricted;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;

import java.util.List;

public class FiniteRepetitionRegExMachine
  implements RegExMachine
{
  private PatternTerm term;
  private int minRemaining;
  private int maxRemaining;

  public FiniteRepetitionRegExMachine( PatternTerm term,
                                       int minRemaining, int maxRemaining )
  {
    this.term         = term;
    this.minRemaining = minRemaining;
    this.maxRemaining = maxRemaining;
  }

  public boolean step( Object object, List matchedTerms )
  {
    if( object == null ) {
      // The end of input is accepted once the minimum has been reached; with minimum 1 and maximum
      // 3, zero matches fail here.
      if( minRemaining <= 0 && maxRemaining >= 0 ) {
        return true;
      }
      return false;
    }

    if( term.matches( object ) ) {
      // The maximum has been spent: with maximum 3, a fourth matching token is rejected.
      if( maxRemaining <= 0 ) {
        return false;
      }
      minRemaining--;
      maxRemaining--;
      matchedTerms.add( term );
      return true;
    }
    return false;
  }
}
