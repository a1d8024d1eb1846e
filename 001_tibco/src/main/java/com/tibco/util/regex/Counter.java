/*
 * Counts items that satisfy a Predicate, plus simple integer arithmetic.
 */
package com.tibco.util.regex;

public interface Counter {
  int count(Predicate predicate);

  int square(int x);

  int add(int x, int y);
}
