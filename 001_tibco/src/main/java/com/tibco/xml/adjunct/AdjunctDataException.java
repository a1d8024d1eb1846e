/*
 * Wraps a failure raised while processing an adjunct element; its message arguments are the node's
 * path and the cause's localized message, under the AdjunctDataException key.
 */
package com.tibco.xml.adjunct;

import com.tibco.xml.util.XPathBuilder;

import org.w3c.dom.Node;

public class AdjunctDataException extends AdjunctException {

    private Node node = null;

    public String getPatternKey() {
        return "AdjunctDataException";
    }

    public Object[] getArguments() {
        String path = XPathBuilder.buildPath(node.getOwnerDocument(), node, 100, 201);
        return new Object[] {path, cause.getLocalizedMessage()};
    }

    public AdjunctDataException(Node node, Exception cause) {
        super(cause);
	    this.node = node;
    }


}
