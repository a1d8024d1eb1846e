/*
 * Immutable sequence term: a match of the first subterm followed by a match of the second, with a
 * caller-supplied hash and a cached empty-match flag.
 */
package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Sequence;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermHandler;

public class BaseSequence
  extends BaseTerm
  implements Sequence
{
  private Term left;

  private Term right;

  private int hash;
  
  private boolean nullable;

  public BaseSequence( Term left, Term right, int hash )
  {
    this.left = left;
    this.right = right;
    this.hash = hash;
    // The sequence matches empty input only when both halves do; both subterms must be non-null.
    nullable = left.matchesEmpty() && right.matchesEmpty();
  }

  public Term getSubterm1()
  { return left; }

  public Term getSubterm2()
  { return right; }

  public int hashCode()
  { return hash; }

  public boolean equals( Object o )
  {
    if( o == this ) return true;
    if( ! ( o instanceof Sequence ) ) {
      return false;
    }
    Sequence seq = ( Sequence )o;
    // Order matters here, unlike in alternatives: a·b differs from b·a, even though an additive
    // hash gives them equal hash codes.
    if( getSubterm1().equals( seq.getSubterm1() ) &&
        getSubterm2().equals( seq.getSubterm2() ) ) {
      return true;
    }
    return false;
  }

  public boolean matchesEmpty()
  {
    return nullable;
  }
  
  public Object handleWith( TermHandler handler )
  {
    return handler.sequence( this );
  }
}
