/*
 * Wraps the top-level expression in two nested calls, outer(inner(expr)), by printing the
 * expression exactly, building the new text and parsing it again.
 */
package com.tibco.xml.xmodel.xpath.fix;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.Parser;
import com.tibco.xml.xmodel.xpath.expr.Expr;

public class SurroundWithDoubleFuncXPathFixer implements XPathFixer
{


  private String outerFunction;
  private String innerFunction;

  public SurroundWithDoubleFuncXPathFixer(String outerFunction, String innerFunction)
  {
    this.outerFunction = outerFunction;
    this.innerFunction = innerFunction;
  }
  
  /**
   * Replaces only the outer function name; the inner one stays as it was set at construction.
   */
  public void setFunction(String function)
  {
    this.outerFunction = function;
  }
  
  public Expr applyFixer(Expr expr, final INamespaceResolver resolver)
  {
    return XPathFixerSupport.applyFixerRecursively(expr, new XPathFixer() {
      public Expr applyFixer(Expr expr, INamespaceResolver innerResolver)
      {
        if (expr.isTopLevel()) {
          String exactString = expr.toExactString();
          // Called for its effect on the resolver for the XML Schema namespace; the returned
          // prefix is discarded.
          resolver.getOrAddPrefixForNamespaceURI("http://www.w3.org/2001/XMLSchema");
          return Parser.parse(outerFunction + "(" + innerFunction + "(" + exactString + "))");
        }
        return expr;
      }
    }, resolver);
  }
  
}
