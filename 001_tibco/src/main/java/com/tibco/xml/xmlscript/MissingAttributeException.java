/*
 * Reports a required attribute missing from an XML script element. It gives a fixed message key
 * and arguments: the attribute name, plus a path to the node when a node is known.
 */
package com.tibco.xml.xmlscript;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.util.XPathBuilder;

import org.w3c.dom.Node;

/**
 * This exception is thrown when a required attribute is missing.
 */

public class MissingAttributeException extends XmlScriptException {

    private final ExpandedName name;

    private final Node node;

    /**
     * Returns the attribute name that was needed.
     */
    public ExpandedName getName() {
        return name;
    }

    /**
     * The same key serves both argument counts, so its pattern must tolerate a missing path.
     */
    public String getPatternKey() {
        return "MissingAttributeException";
    }

    /**
     * name must be non-null because toString is called on it.
     */
    public Object[] getArguments() {

        if (node == null) {
            // With no node, only the name is given, so the message pattern must work with a single
            // argument.
            return new Object[] { name.toString() };
        } else {
            // The path is built within the node's owner document; the two numeric arguments are
            // passed to buildPath exactly as written.
            String str = XPathBuilder.buildPath(node.getOwnerDocument(), node, 100, 201);

            return new Object[] { name.toString(), str };
        }
    }

    public MissingAttributeException(ExpandedName name, Node node) {
        this.name = name;
        this.node = node;
    }

}
