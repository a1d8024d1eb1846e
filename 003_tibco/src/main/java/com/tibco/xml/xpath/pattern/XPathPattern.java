/*
 * Tests whether a focus matches a pattern, evaluated against an expression context.
 */
package com.tibco.xml.xpath.pattern;

import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

public interface XPathPattern
{
  boolean matches(
    ExprFocus focus,
    ExprContext inExpressionContext)
    throws ExprException;
}
