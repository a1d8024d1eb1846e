/*
 * Answers DOM attribute lookups by scanning a fixed list in order, with the first match winning;
 * every modifying method throws NO_MODIFICATION_ALLOWED_ERR instead of changing anything.
 */
package com.tibco.xml.schema.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * The attribute nodes of a <code>SchemaTreeNode</code>, looked up by local name. Like the tree
 * itself, the map is read only.
 */
public class SchemaTreeNamedNodeMap implements NamedNodeMap {

    private final List m_nodes;

    /**
     * @param nodes the attribute nodes, in order.
     */
    public SchemaTreeNamedNodeMap(List nodes) {
        // A null list becomes an empty one; a given list is kept as is, not copied, so later
        // changes to it show through.
        m_nodes = (nodes == null) ? new ArrayList() : nodes;
    }

    public Node getNamedItem(String name) {
        for (int i = 0; i < m_nodes.size(); i++) {
            Node node = (Node) m_nodes.get(i);
            // Matches the local name only and ignores the namespace; name must not be null, or
            // equals throws a NullPointerException.
            if (name.equals(node.getLocalName())) {
                return node;
            }
        }
        return null;
    }

    public Node getNamedItemNS(String namespaceURI, String localName) {
        for (int i = 0; i < m_nodes.size(); i++) {
            Node node = (Node) m_nodes.get(i);
            String ns = node.getNamespaceURI();
            // Null and empty namespaces count as the same, e.g. namespaceURI "" matches a node
            // whose namespace is null.
            boolean sameNamespace = (namespaceURI == null || namespaceURI.length() == 0)
                    ? (ns == null || ns.length() == 0) : namespaceURI.equals(ns);
            if (sameNamespace && localName.equals(node.getLocalName())) {
                return node;
            }
        }
        return null;
    }

    public Node item(int index) {
        // An out-of-range index gives null instead of an exception, as DOM item requires.
        return (index >= 0 && index < m_nodes.size()) ? (Node) m_nodes.get(index) : null;
    }

    public int getLength() {
        return m_nodes.size();
    }

    public Node setNamedItem(Node arg) throws DOMException {
        // The message is READ_ONLY_MESSAGE followed by the method name, here setNamedItem.
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, SchemaTreeNode.READ_ONLY_MESSAGE + "setNamedItem.");
    }

    public Node removeNamedItem(String name) throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, SchemaTreeNode.READ_ONLY_MESSAGE + "removeNamedItem.");
    }

    public Node setNamedItemNS(Node arg) throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, SchemaTreeNode.READ_ONLY_MESSAGE + "setNamedItemNS.");
    }

    public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, SchemaTreeNode.READ_ONLY_MESSAGE + "removeNamedItemNS.");
    }
}
