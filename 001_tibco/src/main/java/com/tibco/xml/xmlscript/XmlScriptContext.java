package com.tibco.xml.xmlscript;

import com.tibco.xml.data.primitive.XmlSequence;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Gives access to context nodes, attribute values and element execution
 * of the script engine.
 */

public interface XmlScriptContext {

    /**
     * Sets the current context node.
     */
    public void setContextNode(Node node);

    /**
     * Gets the current context node.
     */
    public Node getContextNode();

    /**
     * Sets the CURRENT node
     */
    public void setCurrentNode(Node node);

    /**
     * Gets the CURRENT node
     */
    public Node getCurrentNode();

    /**
     * Tests the presence of an attribute.
     */
    public boolean hasAttribute(String name, Node context) throws XmlScriptException;

    /**
     * Gets an attribute's value.
     */
    public String getAttribute(String name, Node context) throws XmlScriptException;

    /**
     * Returns the named attribute's value as a double.
     */
    public double getNumberAttribute(String name, Node context) throws XmlScriptException;

    /**
     * Returns the named attribute's value as a sequence.
     */
    public XmlSequence getSequenceAttribute(String name, Node context) throws XmlScriptException;

    /**
     * Run a script element.
     */
    public void execute(Element element) throws XmlScriptException, SAXException;

}
