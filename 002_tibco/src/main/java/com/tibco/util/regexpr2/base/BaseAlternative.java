/*
 * Immutable alternative term holding two subterms, a caller-supplied hash and a precomputed
 * empty-match flag; visitors reach it through handleWith.
 */
package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Alternative;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermHandler;

public class BaseAlternative
  extends BaseTerm
  implements Alternative
{
  private Term left;

  private Term right;

  private int hash;

  private boolean nullable;

  /**
   * Both subterms must be non-null because matchesEmpty is called on each of them; the hash is
   * stored as given and is not computed here.
   */
  public BaseAlternative( Term left, Term right, int hash )
  {
    this.left = left;
    this.right = right;
    this.hash = hash;
    nullable = left.matchesEmpty() || right.matchesEmpty();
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
    if( ! ( o instanceof Alternative ) ) {
      return false;
    }
    Alternative alt = ( Alternative )o;
    // Subterm order is ignored, so a|b equals b|a; the supplied hash must therefore not depend on
    // order, as with an additive binary hash.
    if( ( getSubterm1().equals( alt.getSubterm1() ) &&
          getSubterm2().equals( alt.getSubterm2() ) ) ||
        ( getSubterm2().equals( alt.getSubterm1() ) &&
          getSubterm1().equals( alt.getSubterm2() ) ) ) {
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
    return handler.alternative( this );
  }
}
