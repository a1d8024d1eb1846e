/*
 * Compiles pattern text into an executable pattern expression. It parses the text with the
 * context's in-scope namespaces and convention, then compiles the parsed tree against the same
 * context.
 */
package com.tibco.xml.xpath.pattern;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException;
import com.tibco.xml.xpath.pattern.expr.XPathPatternCompiler;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.model.QmExprContext;

public class PatternCompiler
{
  public static XPathPatternExpr compile(String pattern, QmExprContext inCtx)
    throws SyntaxException, PrefixNotFoundException
  {
    try {
      XPathPatternNode node = PatternParser.parse(pattern, inCtx.getInScopeNamespaces(), inCtx.getConvention());
      XPathPatternExpr p = XPathPatternCompiler.compile(node, inCtx);
      return p;
    }
    catch (ExprException e) {
      // An unresolved prefix is rethrown as itself. Every other error becomes a syntax error at
      // offset 0 that carries the message.
      if (e.getException() instanceof PrefixNotFoundException) {
        throw (PrefixNotFoundException)e.getException();
      }
      else {
        throw new SyntaxException(pattern, 0, e.getMessage());
      }
    }
  }
}
