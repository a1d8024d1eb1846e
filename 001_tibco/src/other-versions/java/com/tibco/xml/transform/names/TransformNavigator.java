/*
 * Presents a tree of TmNode objects through the XmlNavigator interface as a single shared
 * instance. Each method casts its Object argument to TmNode and answers from that node's parent,
 * children or expanded name. Attribute queries throw, and base URI, string value and the namespace
 * axis return null.
 */
package com.tibco.xml.transform.names;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ExpandedNameIterator;
import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.transform.node.ChoiceNode;
import com.tibco.xml.transform.node.TmNode;
import com.tibco.xml.transform.node.TypedValueNode;

import java.util.Iterator;

public class TransformNavigator implements XmlNavigator {
    private static final TmNode asNode(Object obj) {
        // Null is refused with IllegalArgumentException. A non-TmNode argument fails with
        // ClassCastException from the cast below.
        if (obj == null)
            throw new IllegalArgumentException();
        return (TmNode)obj;
    }
    // The node test is not applied; all children are returned.
    private static final Iterator childIterator(Object[] children, XmlNavigatorNodeTest test) {
        return new ArrayIterator(children);
    }
    public Iterator getChildAxisIterator(Object node, XmlNavigatorNodeTest test) {
        TmNode n = asNode(node);
        // An IllegalArgumentException from getChildren is rethrown with the node's class name as
        // its message, and the original exception is dropped.
        try {
            return childIterator(n.getChildren(), test);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(n.getClass().getName());
        }
    }
    public ExpandedNameIterator getAttributeAxisNames(Object node, XmlNavigatorNodeTest test) {
        throw new UnsupportedOperationException();
    }
    public String getAttributeStringValue(Object node, ExpandedName name) {
        throw new UnsupportedOperationException();
    }
    public Iterator getNamespaceAxisIterator(Object node, XmlNavigatorNodeTest test) {
        return null;
    }
    public Object getRootNode(Object node) {
        // Climbs one parent per call until getParentNode returns null, so the recursion depth
        // equals the node's depth in the tree. A node with no parent is its own root.
        Object p = getParentNode(node);
        if (p != null)
            return getRootNode(p);
        return node;
    }
    public Object getParentNode(Object node) {
        return asNode(node).getParent();
    }
    public XmlNodeKind getNodeKind(Object node) {
        TmNode n = asNode(node);
        // ChoiceNode is tested first, so a node that implements both ChoiceNode and TypedValueNode
        // is reported as DOCUMENT. Every other node is ELEMENT.
        if (n instanceof ChoiceNode)
            return XmlNodeKind.DOCUMENT;
        else if (n instanceof TypedValueNode)
            return XmlNodeKind.TEXT;
        else
            return XmlNodeKind.ELEMENT;
    }
    public ExpandedName getName(Object node) {
        return asNode(node).getExpandedName();
    }
    public String getBaseURI(Object node) {
        return null;
    }
    public String getStringValue(Object node) {
        return null;
    }
    /**
     * Shared instance with no state. The private constructor makes getInstance the only way to
     * obtain one.
     */
    private static final XmlNavigator INSTANCE = new TransformNavigator();

    public static XmlNavigator getInstance() {
        return INSTANCE;
    }

    private TransformNavigator() {
    }

}
