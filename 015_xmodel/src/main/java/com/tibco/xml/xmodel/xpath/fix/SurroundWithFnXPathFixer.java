/*
 * Wraps one expression in a call to a named function, either directly as fn(expr) or, when
 * useForLoop is set, as a for loop that applies fn to each item. The target is the node at the
 * given text range, or any top-level node once setTopLevel has been called. The new text is
 * reparsed, and XPathFixerSupport rebuilds the parents.
 */
package com.tibco.xml.xmodel.xpath.fix;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.Parser;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.expr.Expr;

public class SurroundWithFnXPathFixer implements XPathFixer
{

  private TextRange textRange;
  private String function;
  private boolean topLevel;
  private boolean useForLoop;

  public SurroundWithFnXPathFixer(TextRange textRange, String function, boolean useForLoop)
  {
    this.textRange = textRange;
    this.function = function;
    this.useForLoop = useForLoop;
  }
  
  public String getFunction()
  {
    return function;
  }
  
  public Expr applyFixer(Expr expr, final INamespaceResolver resolver)
  {
    return XPathFixerSupport.applyFixerRecursively(expr, new XPathFixer() {
      public Expr applyFixer(Expr expr, INamespaceResolver innerResolver)
      {
        if ((expr.isTopLevel() && topLevel) || textRange.equals(expr.getTextRange())) {
          Expr result;
          String exactString = expr.toExactString();
          // Records a trailing space that trim removes below, so it can be restored on the parsed
          // result.
          boolean exprEndsWithSpace = exactString.endsWith(" ");
          if (function.startsWith("xsd:")) {
            resolver.getOrAddPrefixForNamespaceURI("http://www.w3.org/2001/XMLSchema");
          }
          String exprString;
          if (useForLoop) {
            // For example, function xsd:string and text "a/b " give "for $var in a/b return
            // xsd:string($var)".
            exprString = "for $var in " + exactString.trim() + " return " + function + "($var)";
          } else {
            exprString = function + "(" + exactString.trim() + ")";
          }
          result = Parser.parse(exprString);
          if (exprEndsWithSpace) {
            result.forceWhiteSpace();
          }
          return result;
        }
        return expr;
      }
    }, resolver);
  }
  
  public void setTopLevel()
  {
    this.topLevel = true;
  }

}
