/*
 * Reports a required adjunct attribute that is absent or empty, under the
 * MissingAttributeException pattern key.
 */
package com.tibco.xml.adjunct;

import com.tibco.xml.util.XPathBuilder;

import org.w3c.dom.Node;

class MissingAttributeException2 extends AdjunctException {

    private String attributeName = null;
    private Node node = null;

    public String getPatternKey() {
        return "MissingAttributeException";
    }

    public Object[] getArguments() {
        // With no node, only the attribute name is passed, so the message pattern must handle
        // either one or two arguments.
        if (node == null) {
            return new Object[] {attributeName};
        } else {
            String path = XPathBuilder.buildPath(node.getOwnerDocument(), node, 100, 201);
            return new Object[] {attributeName, path};
        }
    }

    public MissingAttributeException2(String attrName, Node node) {
	this.attributeName = attrName;
	this.node = node;
    }

}
