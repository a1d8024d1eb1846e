/*
 * Reports a Java class that could not be found, with its name and, when known, the node that named
 * it. getArguments returns the name alone, or the name plus the path XPathBuilder builds to that
 * node, for one fixed message key.
 */
package com.tibco.xml.xmlscript;

import com.tibco.xml.util.XPathBuilder;

import org.w3c.dom.Node;

/**
 * Error raised when the indicated Java class can not be found.
 * 
 */

public class MissingClassException extends XmlScriptException {

    private String name = null;

    private Node node = null;

    /**
     * Returns the class name.
     */
    public String getName() {
        return name;
    }

    public String getPatternKey() {
        return "MissingClassException";
    }

    public Object[] getArguments() {

        if (node == null) {
            return new Object[] { name };
        } else {
            String str = XPathBuilder.buildPath(node.getOwnerDocument(), node, 100, 201);

            return new Object[] { name, str };
        }
    }

    public MissingClassException(String name, Node node) {
        this.name = name;
        this.node = node;
    }

}
