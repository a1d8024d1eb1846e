/*
 * Exception that XMLScriptAdjunctProcessor.match throws, wrapped in a SAXException, when a script
 * fails for a matched node; it keeps the adjunct node so the message can locate it.
 */
package com.tibco.xml.xvalidate;

import com.tibco.xml.util.XPathCalculator;

import org.w3c.dom.Node;

public class AdjunctMatchException extends AdjunctException {

  public AdjunctMatchException(Node adjunctNode,Exception cause) {
    super(cause);
    m_adjunctNode = adjunctNode;
  }

  public String getPatternKey() {
    return "AdjunctMatchException";
  }

  public Object[] getArguments() {
    // The message arguments are the XPath to the adjunct node, then the cause's localized message.
    String xpath = XPathCalculator.getXPathToNode(m_adjunctNode.getOwnerDocument(),m_adjunctNode,100,201);
    return new Object[]{xpath,m_cause.getLocalizedMessage()};
  }

  private Node m_adjunctNode = null;
}
