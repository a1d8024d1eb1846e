/*
 * Replaces the function call found at a given text range with its first argument, so f(x) becomes
 * x, and relies on XPathFixerSupport to walk the tree and rebuild the ancestors.
 */
package com.tibco.xml.xmodel.xpath.fix;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.expr.FunctionCallExpr;

public class RemoveConstructorFunctionFixer implements XPathFixer
{

  
  private TextRange textRange;

  public RemoveConstructorFunctionFixer(TextRange textRange)
  {
    this.textRange = textRange;
  }
  
  public Expr applyFixer(Expr expr, INamespaceResolver resolver)
  {
    return XPathFixerSupport.applyFixerRecursively(expr, new XPathFixer() {
      public Expr applyFixer(Expr expr, INamespaceResolver resolver)
      {
        if (textRange.equals(expr.getTextRange())) {
          // The node at the range must be a function call with at least one child, or the cast or
          // the index fails.
          FunctionCallExpr functionCallExpr = (FunctionCallExpr)expr;
          Expr parameter = functionCallExpr.getChildren()[0];
          // If the call carried whitespace, the argument is flagged to keep it.
          if (functionCallExpr.getWhitespace().length() > 0) {
            parameter.forceWhiteSpace();
          }
          return parameter;
        }
        return expr;
      }
    }, resolver);
  }

}
