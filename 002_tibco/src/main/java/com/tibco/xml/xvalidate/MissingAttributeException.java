/*
 * Exception that AdjunctProcessorDriver.getRequiredAttribute throws when a required attribute is
 * absent or empty, recording the attribute's local name and the element that lacks it.
 */
package com.tibco.xml.xvalidate;

import com.tibco.xml.util.XPathCalculator;

import org.w3c.dom.Node;

class MissingAttributeException extends AdjunctException {

  public MissingAttributeException(String name,Node adjunctNode) {
    m_name = name;
    m_adjunctNode = adjunctNode;
  }

  public String getPatternKey() {
    return "MissingAttributeException";
  }

  public Object[] getArguments() {
    // With a node the arguments are the name and then its XPath; with a null node only the name is
    // passed, so the pattern must handle both forms.
    if (m_adjunctNode != null) {
      String xpath = XPathCalculator.getXPathToNode(m_adjunctNode.getOwnerDocument(),m_adjunctNode,100,201);
      return new Object[]{m_name,xpath};
    }
    else {
      return new Object[]{m_name};
    }
  }

  private String m_name = null;
  private Node m_adjunctNode = null;
}
