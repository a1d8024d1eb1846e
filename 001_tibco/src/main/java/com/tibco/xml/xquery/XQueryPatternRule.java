package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * This interface represents a single pattern rule.
 */
public interface XQueryPatternRule
{
    /**
     * Get the rule name.
     */
    ExpandedName getName();

    /**
     * Get the parsed XPath pattern.
     */
    XPathPatternExpr getPattern();

    /**
     * Get the expression of the rule.
     */
    Expr getExpression();

    /**
     * This is the only method that takes a BindingScope; the getters above take no arguments.
     */
    void bind(BindingScope binding);
}
