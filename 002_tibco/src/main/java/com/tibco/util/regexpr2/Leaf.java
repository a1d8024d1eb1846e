package com.tibco.util.regexpr2;

/**
 * A leaf term is one that is indivisible. A leaf represents a
 * term that matches exactly one token accepted by its
 * predicate -- an implementation of the
 * <code>TokenPredicate</code> interface.
 *
 * @see TokenPredicate
 */
public interface Leaf
  extends Term
{
  /**
   * Returns the predicate for the leaf.
   *
   * @return the predicate
   * @see TokenPredicate
   */
  public TokenPredicate getPredicate();
}
