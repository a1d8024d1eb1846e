/*
 * A compiled pattern that tests a focus for a match and also exposes its focus node test, a
 * numeric priority and a linking step.
 */
package com.tibco.xml.xpath.pattern;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

public interface XPathPatternExpr
{
  XmlNodeTest getFocusTest();

  boolean matches(
    ExprFocus focus,
    ExprContext inExpressionContext)
    throws ExprException;

  double getPriority();
  
  void link(ExprLinkContext inLinkContext);
}
