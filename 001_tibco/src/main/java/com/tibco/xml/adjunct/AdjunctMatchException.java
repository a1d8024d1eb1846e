/*
 * Wraps a failure raised while applying an adjunct to a node that a context expression matched;
 * its message arguments are the node's path and the cause's localized message.
 */
package com.tibco.xml.adjunct;

import com.tibco.xml.util.XPathBuilder;

import org.w3c.dom.Node;

public class AdjunctMatchException extends AdjunctException {

    private Node node = null;

    public String getPatternKey() {
        return "AdjunctMatchException";
    }

    public Object[] getArguments() {
        String path = XPathBuilder.buildPath(node.getOwnerDocument(), node, 100, 201);
        return new Object[] {path, cause.getLocalizedMessage()};
    }

    public AdjunctMatchException(Node node, Exception cause) {
        super(cause);
	    this.node = node;
    }

	
}
