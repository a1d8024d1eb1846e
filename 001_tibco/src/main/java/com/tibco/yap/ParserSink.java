/*
 * Receives parser actions: skipping tokens, applying a rule, setting a flag and pushing integer
 * values.
 */
package com.tibco.yap;

public interface ParserSink {
  public void skipTokens(int a_count)
  throws YapException;
  
  public boolean applyRule(Matcher a_rule)
  throws YapException;
  
  public void setFlag(boolean a_value);  
  public void pushValue(int a_value);
  public void pushValues(int[] a_values)
  throws YapException;
}
