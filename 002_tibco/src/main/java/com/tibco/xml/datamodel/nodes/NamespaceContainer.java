/*
 * Keeps a container's namespace nodes in a doubly linked list that starts at m_headNamespace and
 * is chained through the Namespace nodes' own sibling links, apart from the child list. Lookups,
 * removal, prefix listing and serialization walk this list from the head, and additions go to the
 * tail. The two setNamespace forms keep one node per prefix in different ways: the node form
 * removes the old entry and appends the new one, while the string form rewrites the existing
 * entry's URI in place. prefixMappings replays the list to a content handler in list order.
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
 * Abstract class that collocates all the methods of a namespace
 * container.
 */
abstract class NamespaceContainer extends ContainerNode {

    /**
     * Head of the namespace nodes of this container, kept as a linked list.
     */
    protected Namespace m_headNamespace;

    /**
     * @param kind the node kind.
     */
    public NamespaceContainer(XmlNodeKind kind) {
        super(kind);
    }

    /**
     * Constructor
     * 
     * @param parent parent node.
     * @param kind the node kind.
     */
    public NamespaceContainer(ContainerNode parent, XmlNodeKind kind) {
        super(parent, kind);
    }

    /**
     * True as soon as any namespace is linked in; the head is null only when the list is empty.
     */
    public final boolean hasNamespaces() {
        if (m_headNamespace != null) {
            return true;
        }
        return false;
    }

    public final XiNode getFirstNamespace() {
        return m_headNamespace;
    }

    /**
     * A non-empty list is walked by XiNamespaceAxis; an empty one returns the shared empty
     * iterator without touching the axis.
     */
    public final Iterator getNamespaces() {
        if (m_headNamespace != null) {
            return XiNamespaceAxis.getInstance().iterator(this);
        }

        return Iterators.EMPTY;
    }

    public final Iterator getNamespaces(XmlNodeTest nodeTest) {
        if (m_headNamespace != null) {
            return XiNamespaceAxis.getInstance().iterator(this, nodeTest);
        }

        return Iterators.EMPTY;
    }

    /**
     * Linear scan from the head that returns the first prefix match, or null. Example: with list
     * xs, tns, getNamespace("tns") checks xs, then returns tns.
     */
    public final XiNode getNamespace(String prefix) {
        if (m_headNamespace != null) {
            Namespace ns = m_headNamespace;
            while (ns != null) {
                if (ns.getPrefix().equals(prefix)) {
                    return ns;
                }
                ns = (Namespace) ns.m_nextSibling;
            }
            return null;
        } else {
            return null;
        }
    }

    public final void setNamespace(XiNode node) {
        Namespace ns = (Namespace) node;
        if (Debug.enabled) {
            // With Debug.enabled, a node whose neighbour still points back at it is still linked
            // into a list, so it is rejected; with debugging off this check is skipped.
            if (ns.m_prevSibling != null && node.equals(ns.m_prevSibling.m_nextSibling)) {
                throw new IllegalArgumentException(
                        "A node to be added must first be removed from its current parent");
            } else if (ns.m_nextSibling != null && node.equals(ns.m_nextSibling.m_prevSibling)) {
                throw new IllegalArgumentException(
                        "A node to be added must first be removed from its current parent");
            }
        }
        // Setting a namespace, if the namespace has the same prefix
        // as one already exists under the element, the old one
        // must be removed
        if (getNamespace(node.getPrefix()) != null) {
            removeNamespace(node.getPrefix());
        }
        // The replacement goes to the tail, so replacing prefix a in list a, b leaves the order b,
        // a.
        appendNamespace(ns);
    }

    /**
     * Each append walks to the tail, then sets the new node's parent and its links; clearing its
     * next link drops any stale successor it carried.
     */
    private final void appendNamespace(Namespace ns) {
        // appending new namespace to namespace list
        if (m_headNamespace != null) {
            XiDefaultNode last;
            for (last = m_headNamespace; last.getNextSibling() != null; last = last.m_nextSibling) {
                // skip
            }
            last.m_nextSibling = ns;
            ns.m_parent = this;
            ns.m_prevSibling = last;
            ns.m_nextSibling = null;
        } else {
            // it is the first on the list
            m_headNamespace = ns;
            ns.m_parent = this;
            ns.m_prevSibling = null;
            ns.m_nextSibling = null;
        }
    }

    /**
     * Unlike setNamespace(XiNode), an existing prefix keeps its node and its place in the list;
     * only its string value changes, and that same node is returned.
     */
    public final XiNode setNamespace(String prefix, String namespaceURI) {
        // An existing namespace with the same prefix gets the new URI
        XiNode nsExists = getNamespace(prefix);
        if (nsExists != null) {
            nsExists.setStringValue(namespaceURI);
            return nsExists;
        }
        Namespace ns = new Namespace(prefix, namespaceURI);
        appendNamespace(ns);
        return ns;
    }

    /**
     * Unlinks the first namespace whose prefix matches and returns it, or null when none matches.
     */
    public final XiNode removeNamespace(String prefix) {
        if (m_headNamespace != null) {
            Namespace ns = m_headNamespace;
            while (ns != null) {
                if (ns.getPrefix().equals(prefix)) {
                    //Update list on this
                    if (ns == m_headNamespace) {
                        // Removing the head promotes the second node; if there was none, the list
                        // becomes empty.
                        m_headNamespace = (Namespace) ns.m_nextSibling;
                    }
                    if (ns.m_prevSibling != null) {
                        ns.m_prevSibling.m_nextSibling = ns.m_nextSibling;
                    }
                    if (ns.m_nextSibling != null) {
                        ns.m_nextSibling.m_prevSibling = ns.m_prevSibling;
                    }
                    return ns;
                }
                ns = (Namespace) ns.m_nextSibling;
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Collects each distinct prefix in first-seen list order; the contains check drops repeats.
     */
    public final Iterator getLocalPrefixes() {
        if (m_headNamespace != null) {
            List prefixList = new ArrayList();
            XiDefaultNode ns = m_headNamespace;
            while (ns != null) {
                String nsPrefix = ns.getPrefix();
                if (prefixList.contains(nsPrefix) == false) {
                    prefixList.add(nsPrefix);
                }
                ns = ns.m_nextSibling;
            }
            return prefixList.iterator();
        }
        return Iterators.EMPTY;
    }

    /**
     * Emits each namespace to the handler by calling its serialize method; an empty list emits
     * nothing.
     */
    public final void prefixMappings(XmlContentHandler handler) throws SAXException {
        Namespace ns = m_headNamespace;
        while (ns != null) {
            ns.serialize(handler);
            ns = (Namespace) ns.m_nextSibling;
        }
    }
}
