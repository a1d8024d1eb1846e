/*
 * Wraps a failure in evaluating an expression at a node. getArguments gives the expression, the
 * path to the node and a localized message taken from cause, and throws RuntimeException when the
 * node or its owner document is null.
 */
package com.tibco.xml.xmlscript;

import com.tibco.xml.util.XPathBuilder;

import org.w3c.dom.Node;

public class XPathException extends XmlScriptException {

    private String expression = null;

    private Node node = null;

    public String getPatternKey() {
        return "XPathException1";
    }

    public Object[] getArguments() {

        if (node == null) {
            throw new RuntimeException();
        }

        // In DOM a Document node has no owner document, so passing the document itself also throws
        // here.
        if (node.getOwnerDocument() == null) {
            throw new RuntimeException();
        }

        String str = XPathBuilder.buildPath(node.getOwnerDocument(), node, 100, 201);

        return new Object[] { expression, str, cause.getLocalizedMessage() };
    }

    public XPathException(String expression, Node node, Exception ex) {
        super(ex);
        this.expression = expression;
        this.node = node;
    }

}
