package com.tibco.util.regexpr2;

/**
 * The term factory produces new <code>Term</code> objects that
 * can be processed by a <code>TermProcessor</code>.
 *
 * See term objects:
 * <ul>
 * <li><code>Leaf</code></li>
 * <li><code>FiniteRepetition</code></li>
 * <li><code>Alternative</code></li>
 * <li><code>Kleene</code></li>
 * <li><code>Sequence</code></li>
 * <li><code>Interleave</code></li>
 * <li><code>Empty</code></li>
 * <li><code>Fail</code></li>
 * </ul>
 *
 * @see TermProcessor
 */
public interface TermFactory
{
  /**
   * Creates a new failure term.
   *
   * @return the term {@link Fail}
   */
  public Term fail();

  /**
   * Creates a new empty term.
   *
   * @return the term {@link Empty}
   */
  public Term empty();

  /**
   * Creates a new leaf term that will match the given predicate.
   *
   * @param predicate the token predicate that decides whether
   *             a token is considered a match
   * @return the term flagged as {@link Leaf}
   */
  public Term leaf( TokenPredicate predicate );

  /**
   * Creates a new sequence term using the given subterms.
   *
   * @param first one of the two subterms
   * @param second the other of the two subterms
   * @return the term {@link Sequence}
   */
  public Term sequence( Term first, Term second );

  /**
   * Creates a new alternative term using the given subterms.
   *
   * @param first one of the two subterms
   * @param second the other of the two subterms
   * @return the term {@link Alternative}
   */
  public Term alternative( Term first, Term second );

  /**
   * Creates a new Kleene term using the given subterm.
   *
   * @param subterm the subterm
   * @return the term {@link Kleene}
   */
  public Term kleene( Term subterm );

  /**
   * Creates a new repetition term with the given minimum
   * and maximum number of repetitions.
   *
   * @param subterm the subterm
   * @param min the minimum number of times to traverse the
   *        subterm
   * @param max the maximum number of times to traverse the
   *        subterm
   * @return the term {@link FiniteRepetition}
   */
  public Term finiteRepetition( Term subterm, int min, int max );

  /**
   * Creates a new interleave term using the given subterms.
   *
   * @param first the first subterm
   * @param second the second subterm
   * @return the term {@link Interleave}
   */
  public Term interleave( Term first, Term second );
}
