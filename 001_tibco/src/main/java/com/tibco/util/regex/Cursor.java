/*
 * Forward-only source of values, checked, read and then advanced.
 */
package com.tibco.util.regex;

public interface Cursor {
  boolean hasNext();

  Object next();

  void advance();
}
