/*
 * Callback that takes a count plus an input and a scratch parse stack, and returns nothing.
 */
package com.tibco.yap;

public interface Combiner {
  public void combine(int a_count, ParseStack a_input, ParseStack a_scratch);
}
