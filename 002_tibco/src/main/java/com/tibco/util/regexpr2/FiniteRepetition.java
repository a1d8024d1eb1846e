package com.tibco.util.regexpr2;

/**
 * The finite repetition term matches its subterm between a
 * minimum and a maximum number of times.
 * This interface guarantees no operations beyond those in the
 * <code>Unary</code> interface.
 *
 * @see Unary
 * @see Kleene
 */
public interface FiniteRepetition
  extends Unary
{
  /**
   * Returns the minimum number of times that the subterm
   * should match.
   *
   * @return the minimum number of repetitions
   */
  public int getMinimum();

  /**
   * Returns the maximum number of times that the subterm
   * should match.
   *
   * @return the maximum number of repetitions
   */
  public int getMaximum();
}
