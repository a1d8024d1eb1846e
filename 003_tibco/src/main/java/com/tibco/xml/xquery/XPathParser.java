package com.tibco.xml.xquery;

import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * The XPathParser parses xpath expression strings into syntax type names that
 * can be passed to the compiler
 */
public interface XPathParser {

  /**
   * Parse an expression string with static initScope
   * @param expr a string defining the expression
   * @param initContext the static initial parts of the dynamic context
   * @return ExprBundle
   */
  public QmExprBundle parse(String expr, XQueryStaticArgs initContext) throws XQueryParserException;

}
