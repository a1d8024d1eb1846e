/*
 * Immutable leaf term pairing a token predicate with a caller-supplied hash; it never matches
 * empty input because it consumes exactly one token.
 */
package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Leaf;
import com.tibco.util.regexpr2.TermHandler;
import com.tibco.util.regexpr2.TokenPredicate;

public class BaseLeaf
  extends BaseTerm
  implements Leaf
{
  private TokenPredicate predicate;

  private int hash;

  public BaseLeaf( TokenPredicate predicate, int hash )
  {
    this.predicate = predicate;
    this.hash = hash;
  }

  public TokenPredicate getPredicate()
  { return predicate; }

  public boolean matchesEmpty()
  {
    return false;
  }

  public int hashCode()
  { return hash; }

  public boolean equals( Object o )
  {
    if( o == this ) return true;
    if( ! ( o instanceof Leaf ) ) {
      return false;
    }
    Leaf leaf = ( Leaf )o;
    // Two leaves are equal when their predicates are equal, so predicate classes need matching
    // equals and hashCode methods, as AnyMatchPredicate provides.
    return getPredicate().equals( leaf.getPredicate() );
  }

  public Object handleWith( TermHandler handler )
  {
    return handler.leaf( this );
  }
}
