/*
 * Constant message texts for null focus, null host and function linkage errors.
 */
package com.tibco.xml.xpath.expr;

class Messages {
  public final static String focusIsNull = "focus is null.";
  public final static String hostIsNull = "host is null.";
  public final static String functionLinkageError = "Function Linkage Error";
}
