/*
 * Immutable bounded-repetition term holding a subterm, minimum and maximum counts, and a
 * caller-supplied hash; the bounds are not validated at construction.
 */
package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.FiniteRepetition;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermHandler;

public class BaseFiniteRepetition
  extends BaseTerm
  implements FiniteRepetition
{
  private Term subterm;

  private int minimum, maximum;

  private int hash;

  public BaseFiniteRepetition( Term subterm, int minimum, int maximum,
                               int hash )
  {
    this.subterm = subterm;
    this.minimum = minimum;
    this.maximum = maximum;
    this.hash = hash;
  }

  public Term getSubterm()
  {
    return subterm;
  }

  public int getMinimum()
  {
    return minimum;
  }

  public int getMaximum()
  {
    return maximum;
  }

  /**
   * Two terms are equal when the subterm and both bounds agree, and the comparison works against
   * any FiniteRepetition implementation.
   */
  public boolean equals( Object o )
  {
    if( o == this ) return true;
    if( ! ( o instanceof FiniteRepetition ) ) {
      return false;
    }
    FiniteRepetition rep = ( FiniteRepetition )o;
    if( getSubterm().equals( rep.getSubterm() ) &&
        getMinimum() == rep.getMinimum() &&
        getMaximum() == rep.getMaximum() ) {
      return true;
    }
    return false;
  }

  public boolean matchesEmpty()
  {
    // Empty input is accepted only when the bounds are consistent and either no repetition is
    // required or the subterm is nullable. With minimum 0 and maximum 3 the result is true. With
    // minimum 2 and maximum 5 over a leaf it is false. With minimum 2 and maximum 1 it is false
    // whatever the subterm.
    if( maximum >= minimum && ( minimum == 0 || subterm.matchesEmpty() ) ) {
      return true;
    }
    return false;
  }

  public int hashCode()
  { return hash; }

  public Object handleWith( TermHandler handler )
  {
    return handler.finiteRepetition( this );
  }
}
