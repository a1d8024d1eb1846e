package com.tibco.util.regexpr2;

/**
 * A <i>unary</i> term is one that is composed of one
 * other term.
 *
 * @see Term
 */
public interface Unary
  extends Term
{
  /**
   * Returns the subterm.
   *
   * @return the subterm
   * @see Term
   */
  public Term getSubterm();
}
