package com.tibco.util.regexpr2;

/**
 * A term is any type of pattern that can be expressed in
 * a regular expression.
 * Implementations of the <code>Term</code> object are produced
 * by the <code>TermFactory</code> and processed by a
 * <code>TermProcessor</code>.
 *
 * See interfaces:
 * <ul>
 * <li><code>Leaf</code></li>
 * <li><code>Unary</code></li>
 * <li><code>Binary</code></li>
 * <li><code>FiniteRepetition</code></li>
 * <li><code>Alternative</code></li>
 * <li><code>Kleene</code></li>
 * <li><code>Sequence</code></li>
 * <li><code>Interleave</code></li>
 * <li><code>Empty</code></li>
 * <li><code>Fail</code></li>
 * </ul>
 *
 * @see TermFactory
 * @see TermProcessor
 */
public interface Term
{
  /**
   * This method is used to deconstruct this object using
   * the type-safe visitor pattern.
   *
   * @param handler the visitor
   * @return the visitor's result
   */
  public Object handleWith( TermHandler handler );

  /**
   * Asks whether the given term matches the empty string.
   */
  public boolean matchesEmpty();
}
