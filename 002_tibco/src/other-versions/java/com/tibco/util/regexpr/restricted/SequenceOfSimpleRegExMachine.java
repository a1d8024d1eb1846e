/*
 * Step machine that matches a fixed array of pattern terms, one input item per term, optionally
 * recording the term that failed.
 */
package com.tibco.util.regexpr.restricted;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExMachine;

import java.util.List;

public class SequenceOfSimpleRegExMachine
  implements RegExMachine
{
  private Object[] terms;
  private int index;
  private List failedTerms;

  public SequenceOfSimpleRegExMachine( Object[] terms, List failedTerms )
  {
    this.terms = terms;
    index      = 0;
    this.failedTerms = failedTerms;
  }

  public boolean step( Object object, List matchedTerms )
  {
    // Past the last term only the end marker succeeds, so any extra input fails.
    if( index >= terms.length ) {
      if( object == null ) {
        return true;
      } else {
        return false;
      }
    }

    // The index advances even on failure. If input ends while terms remain, one term is consumed
    // with a null object, recorded as failed, and false is returned.
    PatternTerm term = ( PatternTerm )terms[ index++ ];

    if( object != null && term.matches( object ) ) {
      matchedTerms.add( term );
      return true;
    } else {
      if( failedTerms != null ) {
        failedTerms.add( term );
      }
      return false;
    }
  }
}
