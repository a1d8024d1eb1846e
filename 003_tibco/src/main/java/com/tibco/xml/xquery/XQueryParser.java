package com.tibco.xml.xquery;

import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * A parser for the XPath 2.0/XQuery 1.0 language.
 */
public interface XQueryParser {

    /**
     * Parse a string containing an XQuery expression.
     * @param expression
     *      the XQuery expression string to compile.
     * @return an expression.
     * @throws XQueryParserException
     *      if there is a syntactical error in the expression.
     */
    QmExprBundle parse(String expression, XQueryStaticArgs senv)
        throws XQueryParserException;
}
