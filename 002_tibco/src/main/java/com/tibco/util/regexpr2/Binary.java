package com.tibco.util.regexpr2;

/**
 * A <i>binary</i> term is one that is composed of two other
 * terms.
 *
 * @see Term
 */
public interface Binary
  extends Term
{
  /**
   * Returns the first subterm.
   *
   * @return the first of two subterms
   * @see Term
   */
  public Term getSubterm1();

  /**
   * Returns the second subterm.
   *
   * @return the second of two subterms
   * @see Term
   */
  public Term getSubterm2();
}
