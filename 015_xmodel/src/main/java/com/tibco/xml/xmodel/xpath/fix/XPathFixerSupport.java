/*
 * Walks an XPath tree from the top down and lets a fixer replace nodes. A changed node is detected
 * by identity, and its subtree is not visited. Parents are rebuilt only along paths that changed.
 */
package com.tibco.xml.xmodel.xpath.fix;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.expr.Expr;

public class XPathFixerSupport
{

  public static Expr applyFixerRecursively(Expr expr, XPathFixer fixer, INamespaceResolver resolver)
  {
    Expr rexpr = fixer.applyFixer(expr, resolver);
    if (rexpr != expr) {
      return rexpr;
    }
    Expr[] children = expr.getChildren();
    if (children.length == 0) {
      return expr;
    }
    Expr[] copy = null;
    for (int i = 0; i < children.length; i++) {
      Expr child = children[i];
      rexpr = applyFixerRecursively(children[i], fixer, resolver);
      // Copy-on-write: for children [a, b, c] where only b changes, copy becomes [a, b', c]; when
      // nothing changes, the original node is returned.
      if (rexpr != child && copy == null) {
        copy = new Expr[children.length];
        for (int j = 0; j < i; j++) {
          copy[j] = children[j];
        }
      }
      if (copy != null) {
        copy[i] = rexpr;
      }
    }
    if (copy == null) {
      return expr;
    }
    return 
      Expr.create(expr.getExprTypeCode(), copy, expr.getExprValue(), expr.getWhitespace(), expr.getRepresentationClosure());
  }
  
}
