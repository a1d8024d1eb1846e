/*
 * Step machine for one term repeated with no upper bound; remaining counts the matches still
 * required, and a null step ends the input.
 */
package com.tibco.util.regexpr.restricted;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;

import java.util.List;

public class KleeneRegExMachine
  implements RegExMachine
{
  private PatternTerm term;
  private int remaining;

  public KleeneRegExMachine( PatternTerm term, int remaining )
  {
    this.term      = term;
    this.remaining = remaining;
  }

  public boolean step( Object object, List matchedTerms )
  {
    if( object == null ) {
      // With remaining 2 and one match, remaining becomes 1 and the end of input is rejected.
      if( remaining <= 0 ) {
        return true;
      }
      return false;
    }

    if( term.matches( object ) ) {
      remaining--;
      matchedTerms.add( term );
      return true;
    }
    return false;
  }
}
