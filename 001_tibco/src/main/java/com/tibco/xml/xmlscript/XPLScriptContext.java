/*
 * Declares the running state a script element uses: a settable current node, XPath evaluation to a
 * boolean, a string or a node sequence, and execution of an element's children.
 */
package com.tibco.xml.xmlscript;

import com.tibco.xml.data.primitive.XmlSequence;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The running state a script element works in: the current node, XPath evaluation against a
 * node, and execution of an element's children.
 */
public interface XPLScriptContext
{
    public void setCurrentNode(Node node);

    public Node getCurrentNode();

    /**
     * Each evaluation takes its own context node, which does not have to be the current node.
     */
    public boolean evaluateXPathToBoolean(String expr, Node contextNode) throws XmlScriptException;

    public String evaluateXPathToString(String expr, Node contextNode) throws XmlScriptException;

    public XmlSequence evaluateXPathToNodeIterator(String expr, Node contextNode)
            throws XmlScriptException;

    public void executeChildren(Element element) throws XmlScriptException, SAXException;
}
