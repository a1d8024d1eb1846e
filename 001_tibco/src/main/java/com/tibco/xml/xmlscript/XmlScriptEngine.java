package com.tibco.xml.xmlscript;

import com.tibco.xml.channel.node.NodeSupplier;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertySupplier;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.xquery.ExprContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The main XML script engine interface. Each instance represents its own
 * variable scope.
 */

public interface XmlScriptEngine extends VariableScope, NodeSupplier, PropertyConsumer, PropertySupplier, XmlRemarkSupplier, ExprContext {

    /**
     * Runs the given script element.
     * @param script the element to be evaluated
     */
    public void run(Element script) throws XmlScriptException, SAXException;

    /**
     * Finishes the engine's work.
     */
    public void finish() throws XmlScriptException, SAXException;

    /**
     * Sets the engine's handler for script items: nodes, messages, etc.
     */
    public void setHandler(XmlScriptHandler handler);

    /**
     * Sets the node that scripts run against.
     */
    public void setContextNode(Node node);

}
