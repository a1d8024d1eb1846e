/*
 * Substitutes a given expression for a node of an XPath tree, chosen either by object identity or
 * by an equal text range, depending on the constructor. On each branch the first matching node is
 * swapped, and its subtree is not searched further.
 */
package com.tibco.xml.xmodel.xpath.fix;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.expr.Expr;

public class ReplacementXPathFixer implements XPathFixer
{

  private final Expr target;
  private final Expr replacement;
  private final TextRange textRange;

  public ReplacementXPathFixer(Expr target, Expr replacement)
  {
    this.target = target;
    this.replacement = replacement;
    this.textRange = null;
  }
  
  public ReplacementXPathFixer(TextRange textRange, Expr replacement)
  {
    this.target = null;
    this.replacement = replacement;
    this.textRange = textRange;
  }
  
  public Expr applyFixer(Expr expr, final INamespaceResolver resolver)
  {
    return XPathFixerSupport.applyFixerRecursively(expr, new XPathFixer() {
      public Expr applyFixer(Expr expr, INamespaceResolver innerResolver)
      {
        if (expr == target) {
          return replacement;
        }
        TextRange exprRange = expr.getTextRange();
        // With the identity constructor textRange is null, and equals(null) is false, so only the
        // identity test can match.
        if (exprRange != null && exprRange.equals(textRange)) {
          return replacement;
        }
        return expr;
      }
    }, resolver);
  }

}
