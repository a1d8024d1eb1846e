package com.tibco.xml.xmlscript;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.util.XPathBuilder;

import org.w3c.dom.Node;

/**
 * This exception is thrown when no such interface is available in an
 * extension namespace.
 */

public class MissingInterfaceException extends XmlScriptException {

    private final ExpandedName name;

    private final Node node;

    /**
     * Returns the name of the missing interface
     * @return ExpandedName
     */
    public ExpandedName getName() {
        return name;
    }

    public String getPatternKey() {
        return "MissingInterfaceException";
    }

    /**
     * Returns one argument without a node, or the name plus the node's path; name must be non-null
     * because toString is called on it.
     */
    public Object[] getArguments() {

        if (node == null) {
            return new Object[] { name.toString() };
        } else {
            String str = XPathBuilder.buildPath(node.getOwnerDocument(), node, 100, 201);

            return new Object[] { name.toString(), str };
        }
    }

    public MissingInterfaceException(ExpandedName name, Node node) {
        this.name = name;
        this.node = node;
    }

}
