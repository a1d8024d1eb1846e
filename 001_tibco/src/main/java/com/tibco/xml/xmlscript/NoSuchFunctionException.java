/*
 * Reports a function not found by expanded name, with an optional node. Whether the node is null
 * picks both the key, suffix 1 without and 2 with, and the arguments, so key 2 always receives a
 * second argument: the path built to the node.
 */
package com.tibco.xml.xmlscript;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.util.XPathBuilder;

import org.w3c.dom.Node;

/**
 * This exception is thrown when no such function be found in an
 * extension namespace.
 */

public class NoSuchFunctionException extends XmlScriptException {

    private final ExpandedName name;

    private final Node node;

    public String getPatternKey() {

        if (node == null) {
            return "NoSuchFunctionException1";
        } else {
            return "NoSuchFunctionException2";
        }
    }

    public Object[] getArguments() {

        if (node == null) {
            return new Object[] { name.toString() };
        } else {
            String str = XPathBuilder.buildPath(node.getOwnerDocument(), node, 100, 201);

            return new Object[] { name.toString(), str };
        }
    }

    public NoSuchFunctionException(ExpandedName name, Node node) {
        this.name = name;
        this.node = node;
    }

}
