package com.tibco.util.regexpr2;

/**
 * Visitor over the kinds of terms; each method handles one kind.
 */
public interface TermHandler
{
  /**
   * The Base terms hand each method's return value straight back from handleWith.
   */
  public Object fail( Fail failure );

  public Object empty( Empty empty );

  public Object leaf( Leaf leaf );

  public Object sequence( Sequence sequence );

  public Object alternative( Alternative alternative );

  public Object kleene( Kleene kleene );

  public Object finiteRepetition( FiniteRepetition repetition );

  public Object interleave( Interleave interleave );
}
