/*
 * Keeps this node's namespace nodes in a doubly linked chain that starts at m_headNamespace and
 * runs through the sibling fields inherited from XiDefaultNode, with each namespace's m_parent set
 * to this node. Lookup, replacement and removal walk the chain from the head and compare prefixes.
 * Both iterator methods hand the walk to XiNamespaceAxis, and prefixMappings replays the chain in
 * order to a content handler. Attribute, child, type and serialization behaviour stay abstract for
 * subclasses.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.XiNamespaceAxis;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/***
 * A node that can have namespaces. Namespace support is common to element and root node objects.
 */
abstract class XiContextNode extends XiParentNode {

    public XiContextNode(XiParentNode parent, XmlNodeKind nodeKind) {
        super(parent, nodeKind);
    }
    
    public XiContextNode(XmlNodeKind nodeKind) {
        super(nodeKind);
    }
 
    /**
     * Preserve memory just in case there are no namespaces
     */
    protected Namespace m_headNamespace;
    
    /**
     * A null head means no namespaces. It becomes non-null only in appendNamespace and goes back
     * to null when removeNamespace unlinks the last remaining node.
     */
    public final boolean hasNamespaces() {
        return m_headNamespace != null;
    }

    public final XiNode getFirstNamespace() {
        return m_headNamespace;
    }

    /**
     * With no namespaces it returns the shared empty iterator without touching the axis.
     */
    public final Iterator getNamespaces() {
        if (m_headNamespace != null) {
            return XiNamespaceAxis.getInstance().iterator(this);
        }
        return Iterators.EMPTY;
    }
    
    public final Iterator getNamespaces(XmlNodeTest test) {
        if (m_headNamespace != null) {
            return XiNamespaceAxis.getInstance().iterator(this, test);
        }
        return Iterators.EMPTY;
    }

    /**
     * Linear scan from the head that returns the first node whose prefix equals the argument. A
     * null argument never matches, because String.equals(null) is false.
     */
    public final XiNode getNamespace(String prefix) {
        if (m_headNamespace != null) {
            for (Namespace ns = m_headNamespace; ns != null; ns = (Namespace) ns.m_nextSibling) {
                if (ns.getPrefix().equals(prefix)) {
                    return ns;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * The cast means only Namespace nodes are accepted; any other XiNode kind fails with
     * ClassCastException.
     */
    public final void setNamespace(XiNode node) {
        Namespace ns = (Namespace) node;
        // Rejects, in debug builds only, a node whose neighbours still link back to it. Such a
        // node is still threaded into some chain, and appending it would corrupt both chains.
        if (Debug.enabled) {
            if (ns.m_prevSibling != null && node.equals(ns.m_prevSibling.m_nextSibling)) {
                throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
            } 
            if (ns.m_nextSibling != null && node.equals(ns.m_nextSibling.m_prevSibling)) {
                throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
            }
        }
        
        final String prefix = node.getPrefix();
        // Replacing a prefix removes the old node and then appends the new one, so the replacement
        // moves to the end of the chain: for a, b, c, setting a new b gives a, c, b. Doing both
        // steps keeps at most one node per prefix for nodes added through these methods.
        if (getNamespace(prefix) != null) {
            removeNamespace(prefix);
        }
        appendNamespace(ns);
    }

    /**
     * Walks to the tail, which costs O(n) per append, and then links the node there. Next is reset
     * to null so that stale links from an earlier chain do not carry over.
     */
    private final void appendNamespace(Namespace ns) {
        if (m_headNamespace != null) {
            XiDefaultNode last = m_headNamespace;
            while (last.getNextSibling() != null) {
                last = last.m_nextSibling;
            }
            last.m_nextSibling = ns;
            ns.m_parent = this;
            ns.m_prevSibling = last;
            ns.m_nextSibling = null;
        } else {
            m_headNamespace = ns;
            ns.m_parent = this;
            ns.m_prevSibling = null;
            ns.m_nextSibling = null;
        }
    }

    /**
     * Unlike setNamespace(XiNode), an existing prefix keeps both its node and its position, and
     * only its URI string is overwritten. A fresh Namespace is created only when the prefix is
     * absent.
     */
    public final XiNode setNamespace(String prefix, String uri) {
        XiNode namespace = getNamespace(prefix);
        if (namespace != null) {
            namespace.setStringValue(uri);
            return namespace;
        }
        namespace = new Namespace(prefix, uri);
        appendNamespace((Namespace) namespace);
        return namespace;
    }

    /**
     * Unlinks the first node with a matching prefix, moving the head forward when that node was
     * first, and returns it, or null when there is no match. The removed node keeps its own parent
     * and sibling fields. Its old neighbours no longer point back at it, so the debug check in
     * setNamespace lets it be added again.
     */
    public final XiNode removeNamespace(String prefix) {
        if (m_headNamespace != null) {
            for (Namespace ns = m_headNamespace; ns != null; ns = (Namespace) ns.m_nextSibling) {
                if (ns.getPrefix().equals(prefix)) {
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

    /**
     * Builds a list of distinct prefixes in chain order. The contains check makes this quadratic
     * in the number of namespaces.
     */
    public final Iterator getLocalPrefixes() {
        if (m_headNamespace != null) {
            final List<Object> prefixes = new ArrayList<Object>();
            for (XiDefaultNode child = m_headNamespace; child != null; child = child.m_nextSibling) {
                final String prefix = child.getPrefix();
                if (!prefixes.contains(prefix)) {
                    prefixes.add(prefix);
                }
            }
            return prefixes.iterator();
        }
        return Iterators.EMPTY;
    }

    /**
     * Serializes each namespace to the handler in chain order. An empty chain sends nothing.
     */
    public final void prefixMappings(XmlContentHandler handler) throws SAXException {
        for (Namespace ns = m_headNamespace; ns != null; ns = (Namespace) ns.m_nextSibling) {
            ns.serialize(handler);
        }
    }
        

    // 
    // The rest are all abstract methods
    //
    public abstract boolean hasAttributes();

    public abstract XiNode getFirstAttribute();

    public abstract XiNode getAttribute(ExpandedName name);

    public abstract void setAttribute(XiNode value);

    public abstract XiNode setAttributeStringValue(ExpandedName name, String value);

    public abstract XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value,
        SmAttribute declaration);

    public abstract XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value);

    public abstract XiNode removeAttribute(ExpandedName name);

    public abstract XiNode appendChild(XiNode newChild);

    public abstract XiNode insertBefore(XiNode newChild, XiNode refChild);

    public abstract XiNode removeChild(XiNode oldChild);

    public abstract XiNode removeChild(XiNode oldChild, boolean materializeNeighbours);

    public abstract XiNode copy();

    public abstract void setDeclaration(SmDataComponent declaration);

    public abstract void setType(SmType type);

    public abstract XmlValidity getValidity();

    public abstract void setValidity(XmlValidity validity);

    public abstract void setBaseURI(String baseURI);

    public abstract Iterator getAttributes();

    public abstract Iterator getAttributes(XmlNodeTest test);

    public abstract void serialize(XmlContentHandler handler) throws SAXException;

    public abstract XmlNodeKind getNodeKind();

    public abstract ExpandedName getName();

    public abstract String getPrefix();

    public abstract SmDataComponent getDeclaration();

    public abstract SmType getType();

    public abstract String getAttributeStringValue(ExpandedName name);

    public abstract XmlTypedValue getAttributeTypedValue(ExpandedName name);

    public abstract Enumeration getAttributeNames();

    public abstract void serialize(XmlSequenceHandler context) throws SAXException;

    public abstract String getBaseURI();

    public abstract boolean getPreserveWhitespace();

    public abstract String getSystemId();

    public abstract void content(XmlContentHandler context) throws SAXException;

    public abstract XmlTreeNode getAttributeTreeNode(ExpandedName name);

}
