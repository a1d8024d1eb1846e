/*
 * Computes term hash codes bottom-up, from a leaf's predicate or from the hash codes of its
 * subterms.
 */
package com.tibco.util.regexpr2;

public interface HashCodeGenerator
{
  public int leaf( TokenPredicate predicate );

  public int unary( int subtermHashCode );

  public int binary( int subterm1HashCode, int subterm2HashCode );
}
