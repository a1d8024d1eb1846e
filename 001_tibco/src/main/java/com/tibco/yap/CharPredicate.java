/*
 * Tests an integer character code and answers true or false.
 */
package com.tibco.yap;

public interface CharPredicate {
  public boolean test(int a_code);
}
