/*
 * Exception that AdjunctProcessorDriver.process throws on its second pass when a child of the
 * adjunct root is not a global, element or attribute adjunct.
 */
package com.tibco.xml.xvalidate;

import com.tibco.xml.util.XPathCalculator;

import org.w3c.dom.Element;

class UnexpectedElementException extends AdjunctException {

  public UnexpectedElementException(Element adjunctElement) {
    m_adjunctElement = adjunctElement;
  }

  public String getPatternKey() {
    return "UnexpectedElementException";
  }

  public Object[] getArguments() {
    // The only message argument is the XPath to the offending element.
    String xpath = XPathCalculator.getXPathToNode(m_adjunctElement.getOwnerDocument(),m_adjunctElement,100,201);
    return new Object[]{xpath};
  }

  private Element m_adjunctElement = null;
}
