/*
 * Immutable interleave term holding two subterms, a caller-supplied hash and a cached empty-match
 * flag; it dispatches to the visitor's interleave case.
 */
package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Interleave;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermHandler;

public class BaseInterleave
  extends BaseTerm
  implements Interleave
{
  private Term left;

  private Term right;

  private int hash;
  
  private boolean nullable;

  public BaseInterleave( Term left, Term right, int hash )
  {
    this.left = left;
    this.right = right;
    this.hash = hash;
    // An interleaving is empty only when both parts are empty, so both subterms must match empty
    // input; both must also be non-null.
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
    if( ! ( o instanceof Interleave ) ) {
      return false;
    }
    Interleave inter = ( Interleave )o;
    // Subterm order is ignored, since interleaving a with b is the same as interleaving b with a;
    // the supplied hash must be order-independent to stay consistent with this.
    if( ( getSubterm1().equals( inter.getSubterm1() ) &&
          getSubterm2().equals( inter.getSubterm2() ) ) ||
        ( getSubterm2().equals( inter.getSubterm1() ) &&
          getSubterm1().equals( inter.getSubterm2() ) ) ) {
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
    return handler.interleave( this );
  }
}
