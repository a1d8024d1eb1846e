/*
 * Immutable Kleene term wrapping one subterm with a caller-supplied hash; it dispatches to the
 * visitor's kleene case.
 */
package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Kleene;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermHandler;

public class BaseKleene
  extends BaseTerm
  implements Kleene
{
  private Term subterm;

  private int hash;

  public BaseKleene( Term subterm, int hash )
  {
    this.subterm = subterm;
    this.hash = hash;
  }

  public Term getSubterm()
  { return subterm; }

  public int hashCode()
  { return hash; }

  public boolean equals( Object o )
  {
    if( o == this ) return true;
    if( ! ( o instanceof Kleene ) ) {
      return false;
    }
    Kleene kleene = ( Kleene )o;
    // Equality rests on the subterms alone.
    return getSubterm().equals( kleene.getSubterm() );
  }

  /**
   * Zero repetitions are always allowed, so this returns true whatever the subterm is.
   */
  public boolean matchesEmpty()
  {
    return true;
  }

  public Object handleWith( TermHandler handler )
  {
    return handler.kleene( this );
  }
}
