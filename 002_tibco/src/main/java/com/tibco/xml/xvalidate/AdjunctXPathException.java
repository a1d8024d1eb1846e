package com.tibco.xml.xvalidate;

import com.tibco.xml.util.XPathCalculator;

import org.w3c.dom.Node;

/**
 * Adjunct error that names both an expression and the adjunct node holding it, plus an underlying
 * cause.
 */
class AdjunctXPathException extends AdjunctException {

  public AdjunctXPathException(String expression,Node adjunctNode,Exception cause) {
    super(cause);
    m_expression = expression;
    m_adjunctNode = adjunctNode;
  }

  public String getPatternKey() {
    return "AdjunctXPathException";
  }

  /**
   * The arguments come in a fixed order, and a message pattern must use this order: the
   * expression, the XPath to the node, then the cause's localized message.
   */
  public Object[] getArguments() {
    String xpath = XPathCalculator.getXPathToNode(m_adjunctNode.getOwnerDocument(),m_adjunctNode,100,201);
    return new Object[]{m_expression,xpath,m_cause.getLocalizedMessage()};
  }

  private String m_expression = null;
  private Node m_adjunctNode = null;
}
