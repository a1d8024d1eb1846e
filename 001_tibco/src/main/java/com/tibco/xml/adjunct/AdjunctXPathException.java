/*
 * Localized exception for an expression that fails on a node; its message arguments are, in order,
 * the expression text, the node's path and the cause's localized message.
 */
package com.tibco.xml.adjunct;

import com.tibco.xml.util.XPathBuilder;

import org.w3c.dom.Node;

class AdjunctXPathException extends AdjunctException {

    private String expression = null;
    private Node node = null;

    public String getPatternKey() {
        return "AdjunctXPathException";
    }

    public Object[] getArguments() {
        String path = XPathBuilder.buildPath(node.getOwnerDocument(), node, 100, 201);
        return new Object[] {expression, path, cause.getLocalizedMessage()};
    }

    public AdjunctXPathException(String xpath, Node node, Exception cause) {
        super(cause);
	    this.expression = xpath;
	    this.node = node;
    }

}
