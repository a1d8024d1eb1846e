/*
 * Keeps a node's locally declared namespaces in a doubly linked chain of Namespace nodes. The
 * chain starts at m_headNamespace, is linked through m_nextSibling and m_prevSibling, and is apart
 * from the child list. Lookup, removal and listing scan the chain from the head by prefix, and
 * each append walks to the tail. The node form of setNamespace removes any entry with the same
 * prefix and appends the new one. The prefix and URI form rewrites an existing entry in place, so
 * the two forms differ in where the mapping ends up.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.XiNamespaceAxis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * This class represents a node that can have children and has namespaces.
 */
abstract class NamespacedNode extends AbstractParentNode {

    /**
     * Head of the linked nodes holding the Namespaces that have been declared locally.
     */
    protected Namespace m_headNamespace;

    public NamespacedNode(XmlNodeKind nodeKind) {
        super(nodeKind);
    }

    public NamespacedNode(AbstractParentNode parent, XmlNodeKind nodeKind) {
        super(parent, nodeKind);
    }

    @Override
    public final boolean hasNamespaces() {
        if (m_headNamespace != null) {
            return true;
        }
        return false;
    }

    @Override
    public final XiNode getFirstNamespace() {
        return m_headNamespace;
    }

    @Override
    public final Iterator getNamespaces() {
        if (m_headNamespace != null) {
            return XiNamespaceAxis.getInstance().iterator(this);
        }
        return Iterators.EMPTY;
    }

    @Override
    public final Iterator getNamespaces(XmlNodeTest namespaceTest) {
        if (m_headNamespace != null) {
            return XiNamespaceAxis.getInstance().iterator(this, namespaceTest);
        }
        return Iterators.EMPTY;
    }

    @Override
    public final XiNode getNamespace(String prefix) {
        if (m_headNamespace != null) {
            // Linear scan from the head; returns the first entry with an equal prefix, and null
            // for an empty chain or an unknown prefix.
            for (Namespace ns = m_headNamespace; ns != null; ns =
                (Namespace)ns.m_nextSibling) {
                if (ns.getPrefix().equals(prefix)) {
                    return ns;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public final void setNamespace(XiNode node) {
        final Namespace ns = (Namespace)node;
        // Only when Debug.enabled: a node is still linked into some chain if a neighbour points
        // back at it, so it is rejected rather than spliced into two lists.
        if (Debug.enabled) {
            if (ns.m_prevSibling != null
                && node.equals(ns.m_prevSibling.m_nextSibling)) {
                throw new IllegalArgumentException(
                    "A node to be added must first be removed from its current parent");
            }
            if (ns.m_nextSibling != null
                && node.equals(ns.m_nextSibling.m_prevSibling)) {
                throw new IllegalArgumentException(
                    "A node to be added must first be removed from its current parent");
            }
        }
        final String prefix = node.getPrefix();
        // Example: with prefixes a, b, c, setting a new node for a removes the old a and then
        // appends, giving b, c, a.
        if (getNamespace(prefix) != null) {
            removeNamespace(prefix);
        }
        appendNamespace(ns);
    }

    private final void appendNamespace(Namespace ns) {
        if (m_headNamespace != null) {
            XiDefaultNode last;
            // Walks to the current tail, so each append costs time in proportion to the chain
            // length; the new node becomes the tail, with its parent set to this node.
            for (last = m_headNamespace; last.getNextSibling() != null; last = last.m_nextSibling) {
                //  iterate quickly...
            }
            last.m_nextSibling = ns;
            ns.m_parent = this;
            ns.m_prevSibling = last;
            ns.m_nextSibling = null;
        } else {
            // Empty chain: the node becomes the head with no neighbours.
            m_headNamespace = ns;
            ns.m_parent = this;
            ns.m_prevSibling = null;
            ns.m_nextSibling = null;
        }
    }

    @Override
    public final XiNode setNamespace(String prefix, String uri) {
        final XiNode namespace = getNamespace(prefix);
        // An existing mapping keeps its place in the chain and only its value changes to the new
        // URI.
        if (namespace != null) {
            namespace.setStringValue(uri);
            return namespace;
        }
        final Namespace newNS = new Namespace(prefix, uri);
        appendNamespace(newNS);
        return newNS;
    }

    @Override
    public final XiNode removeNamespace(String prefix) {
        if (m_headNamespace != null) {
            for (Namespace ns = m_headNamespace; ns != null; ns =
                                                          (Namespace)ns.m_nextSibling) {
                if (ns.getPrefix().equals(prefix)) {
                    // Removing the head moves m_headNamespace to the next entry; the neighbour
                    // links are then joined around the removed node, which is returned.
                    if (ns == m_headNamespace) {
                        m_headNamespace = (Namespace)ns.m_nextSibling;
                    }
                    if (ns.m_prevSibling != null) {
                        ns.m_prevSibling.m_nextSibling = ns.m_nextSibling;
                    }
                    if (ns.m_nextSibling != null) {
                        ns.m_nextSibling.m_prevSibling = ns.m_prevSibling;
                    }
                    return ns;
                }
            }
            return null;
        }
        return null;
    }
    
        @Override
    public final Iterator getLocalPrefixes() {
        if (m_headNamespace != null) {
            final List list = new ArrayList();
            for (XiDefaultNode child = m_headNamespace; child != null; child =
                (XiDefaultNode)child.m_nextSibling) {
                String prefix = child.getPrefix();
                // Keeps the first occurrence of each prefix in chain order, so the iterator holds
                // no duplicates; the check scans the list each time.
                if (!list.contains(prefix)) {
                    list.add(prefix);
                }
            }
            return list.iterator();
        }
        return Iterators.EMPTY;
    }

    @Override
    public final void prefixMappings(XmlContentHandler handler)
        throws SAXException {
        // Emits each declaration to the handler in chain order; an empty chain emits nothing.
        for (Namespace ns = m_headNamespace; ns != null; ns =
                                                      (Namespace)ns.m_nextSibling) {
            ns.serialize(handler);
        }
    }

}
