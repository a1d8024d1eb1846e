/*
 * Describes a named key through its match pattern, its use expression and a link step.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

public interface KeyDefinition  {
  public ExpandedName getName();
  public XPathPatternExpr getMatch();
  public Expr getUse();
  public void link(ExprLinkContext linkContext);
}
