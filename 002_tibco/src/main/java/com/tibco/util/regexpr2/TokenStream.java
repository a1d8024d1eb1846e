package com.tibco.util.regexpr2;

/**
 * A token stream produces tokens one-by-one to a client that
 * is trying to match a regular expression.
 */
public interface TokenStream
{
  /**
   * A stream is <i>empty</i> if it is exhausted and has no tokens
   * left.
   *
   * @return whether the stream is empty
   */
  public boolean isEmpty();

  /**
   * Returns the first token in the stream.
   *
   * @return the current token in the stream
   */
  public Object head();

  /**
   * Advances the stream by consuming the head token.
   */
  public void advance();
}
