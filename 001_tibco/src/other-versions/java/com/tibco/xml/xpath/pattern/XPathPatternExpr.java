package com.tibco.xml.xpath.pattern;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;

/**
 * An XPath pattern expression that can be evaluated at runtime to tell
 * whether a pattern matches a given focus.
 */
public interface XPathPatternExpr {
    /**
     * Node test that describes the items this pattern can match.
     */
    XmlNodeTest getFocusTest();
    /**
     * Returns true when the pattern matches the focus's context item; evaluation errors surface as
     * ExprException.
     */
    boolean matches(ExprFocus focus, ExprContext context) throws ExprException;
    double getPriority();

    void link(FunctionCallFactory factory);
}
