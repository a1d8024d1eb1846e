/*
 * Turns a pattern string into an executable XPathPatternExpr. The string is parsed with the
 * context's prefix resolver and convention, and the parsed tree is then handed with the same
 * context to the expression factory.
 */
package com.tibco.xml.xpath.pattern;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException;
import com.tibco.xml.xpath.pattern.impl.PatternExprFactory;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.expr.ExprContext2;

/**
 * Entry point to compile an XPath pattern string for later execution.
 * 
 */
public class PatternCompiler {

    public static XPathPatternExpr compile(String pattern, ExprContext2 context) throws SyntaxException, PrefixNotFoundException {
        try {
            return PatternExprFactory.create(PatternParser.compileWithResolver(pattern, context.getPrefixResolver(), context.getConvention()), context);
        } catch (ExprException ex) {
            Throwable e = ex.getException();
            if (e instanceof PrefixNotFoundException) {                
                throw (PrefixNotFoundException)e;
            } else {
                throw new SyntaxException(pattern, 0, ex.getMessage());
            }
        }
    }
}
