/*
 * Abstract base for the nodes of an in-memory XML tree: each node keeps its parent, doubly linked
 * sibling references, a source line and column, and a document-order index that is filled in
 * lazily. A node also serves as a sequence and node list holding exactly one item, itself. Axis
 * iterators are handed off to shared axis singletons, while name-based sibling lookups walk the
 * sibling links directly. Namespace lookups climb the parent chain and read each node's
 * declarations, skipping outer bindings that a nearer scope has rebound. Document order is found
 * by lifting both nodes to just below their common ancestor and then ranking by node kind and
 * sibling position.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.cursor.helpers.XmlCursorIndexer;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlItemKind;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode3;
import com.tibco.xml.data.primitive.XmlTreeNodeNavigator;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiNamespaceSnapshot;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.datamodel.navigation.XiAncestorAxis;
import com.tibco.xml.datamodel.navigation.XiAncestorOrSelfAxis;
import com.tibco.xml.datamodel.navigation.XiDescendantAxis;
import com.tibco.xml.datamodel.navigation.XiDescendantOrSelfAxis;
import com.tibco.xml.datamodel.navigation.XiFollowingAxis;
import com.tibco.xml.datamodel.navigation.XiFollowingSiblingAxis;
import com.tibco.xml.datamodel.navigation.XiParentAxis;
import com.tibco.xml.datamodel.navigation.XiPrecedingAxis;
import com.tibco.xml.datamodel.navigation.XiPrecedingSiblingAxis;
import com.tibco.xml.datamodel.navigation.XiSelfAxis;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public abstract class XiDefaultNode implements XiNode, XmlTreeNode3 {
    
    
    /**
     * Marks an index, line or column as not yet assigned; commonAncestorDepth also returns it to
     * mean the nodes are in separate trees.
     */
    private static final int	UNNUMBERED = -1;
    /**
     * Only "greater" and "equal" have constants; comparisons write -1 directly for "less".
     */
    private static final int    GREATER = 1;
    private static final int    EQUAL   = 0;


    /**
     * Position in document order, left at -1 until getIndex triggers numbering of the whole tree.
     */
    private int index = UNNUMBERED;


    /**
     * Null for a root; getRootNode, depth and the ancestor methods all stop at the first null
     * parent.
     */
    protected XiParentNode m_parent;
    protected XiDefaultNode m_nextSibling;
    protected XiDefaultNode m_prevSibling;
    /**
     * Both stay -1 until a caller sets them through setLineNumber and setColumnNumber.
     */
    protected int m_lineNumber = UNNUMBERED;
    protected int m_columnNumber = UNNUMBERED;


    //
    // Constructors
    //

    public XiDefaultNode(XiParentNode parent, XmlNodeKind nodeKind /* Not used */) {
        // The nodeKind argument is ignored; sibling links stay null until embed links the node
        // into a chain.
        m_parent = parent;
    }


    /**
     * A factory is fetched from XiFactoryFactory on every call; because the method is not final,
     * subclasses may return a different one.
     */
    public XiFactory getNodeFactory() {
        // Default is to delegate via the factory factory
        return XiFactoryFactory.newInstance();
    }
    

    //
    // XmlItem methods
    //

    public final XmlItemKind getItemKind() {
        return XmlItemKind.NODE;
    }

    /**
     * A node acts as a one-item list, so only position 0 is valid; any other position, including
     * negative ones, throws.
     */
    public final XmlTreeNode getNode(int position) throws ArrayIndexOutOfBoundsException {
        if (position == 0) {
            return this;
        } else {
            throw new ArrayIndexOutOfBoundsException(position);
        }
    }


    //
    // XiNode methods
    //

    public final XiNode getParentNode() {
        return m_parent;
    }

    public final XmlTreeNode getParentTreeNode() {
        return m_parent;
    }

    public abstract boolean hasChildNodes();
    
    public abstract XiNode getFirstChild();
    
    public abstract XiNode getLastChild();
    
    public abstract XiNode appendChild(XiNode child);

    public abstract XiNode appendElement(ExpandedName elementName);

    public abstract XiNode appendElement(ExpandedName elementName, String text);

    public abstract XiNode appendElement(ExpandedName elementName,
                                         XmlTypedValue typedValue);

    public abstract void appendText(String text);

    public abstract void appendText(XmlTypedValue typedValue);

    public abstract XiNode insertBefore(XiNode newChild, XiNode referenceChild);
    
    public abstract XiNode removeChild(XiNode oldChild);
    
    public abstract XiNode removeChild(XiNode oldChild, boolean converge);
    
    public abstract void setStringValue(String newValue);
    
    public abstract void setTypedValue(XmlTypedValue typedValue);
    
    /**
     * Recurses up the parent chain, so the call depth equals the node's depth; a node with no
     * parent is its own root.
     */
    public final XiNode getRootNode() {
        if (m_parent != null) return m_parent.getRootNode();
        else return this;
    }
    

    public final boolean hasNextSibling() {
        return m_nextSibling != null;
    }

    public final XiNode getNextSibling() {
        return m_nextSibling;
    }

    /**
     * Scans the following siblings in document order and compares names by reference (==), not
     * equals(), so a match requires identical string instances. No match returns the empty
     * sequence, one match returns that element itself (a node is a one-item list), and more than
     * one returns a NodeSequence.
     */
    public final XmlNodeList getFollowingSiblingNodeList(ExpandedName name) {
        XiDefaultNode child = null;
        NodeSequence seq = null;
        for (XiDefaultNode sib = m_nextSibling;
             sib != null;
             sib = sib.m_nextSibling) {
            if (sib instanceof Element &&
                ((Element)sib).name.localName == name.localName &&
                ((Element)sib).name.getNamespaceURI() == name.getNamespaceURI()) {
                // A NodeSequence is built only when a second match turns up; that second match and
                // the first are added to it together.
                if (child != null) {
                    // > 1 child
                    if (seq == null) {
                        seq = new NodeSequence();
                        seq.add(child);
                        seq.add(sib);
                    } else {
                        seq.add(sib);
                    }
                } else {
                    // Assume only child
                    child = sib;
                }
            }
        }
        if (seq != null) {
            return seq;
        } else if (child != null) {
            return child;
        } else {
            return NodeSequence.EMPTY;
        }
    }

    public final boolean hasPreviousSibling() {
        return m_prevSibling != null;
    }

    public final XiNode getPreviousSibling() {
        return m_prevSibling;
    }

    /**
     * The mirror of getFollowingSiblingNodeList, except that it walks backwards, so the nearest
     * preceding sibling comes first and a multi-item result is in reverse document order.
     */
    public final XmlNodeList getPrecedingSiblingNodeList(ExpandedName name) {
        XiDefaultNode child = null;
        NodeSequence seq = null;
        for (XiDefaultNode sib = m_prevSibling;
             sib != null;
             sib = sib.m_prevSibling) {
            if (sib instanceof Element &&
                ((Element)sib).name.localName == name.localName &&
                ((Element)sib).name.getNamespaceURI() == name.getNamespaceURI()) {
                if (child != null) {
                    // > 1 child
                    if (seq == null) {
                        seq = new NodeSequence();
                        seq.add(child);
                        seq.add(sib);
                    } else {
                        seq.add(sib);
                    }
                } else {
                    // Assume only child
                    child = sib;
                }
            }
        }
        if (seq != null) {
            return seq;
        } else if (child != null) {
            return child;
        } else {
            return NodeSequence.EMPTY;
        }
    }

    /**
     * A node other than an XiDefaultNode fails the cast with ClassCastException; the result is 0
     * for the same node, 1 if this node comes later and -1 if it comes earlier.
     */
    public final int compare(XmlTreeNode other) {
        if (other == null) {
            throw new IllegalArgumentException("other is null");
        }
        XiDefaultNode n1 = this;
        XiDefaultNode n2 = (XiDefaultNode)other;

        if (n1 ==  n2) return EQUAL;
        return compareDocumentOrder(n1, n2);
    }


    // Numbers the tree on first use
    public final int getIndex() {
        // The first call on any node numbers the entire tree from its root, after which later
        // calls just return the stored value.
        if (UNNUMBERED == index) {
            number();
        }
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    // Numbers the whole tree from its root
    public final void number() {
        // Only the root starts the visit, so calling this on any node renumbers the whole tree
        // once.
        if (getRootNode() != this) {
            getRootNode().number();
        } else {
            XmlCursor4XiNode cursor = new XmlCursor4XiNode(this);
            try {
                // The cursor walks the tree and XmlCursorIndexer receives the visit events; any
                // SAXException is turned into a RuntimeException that carries no cause.
                XmlCursorSupport.visit(cursor, new XmlCursorIndexer());	
            } catch (SAXException e) {
                throw new RuntimeException();
            }
        }
    }

    // XmlSized methods
    public final boolean isEmpty() {
        return false;
    }

    public final boolean isSingleton() {
        return true;
    }
    
    // XmlItemSequence methods
    public final boolean isNodeSet() {
        return true;
    }
    public final boolean isAtomSet() {
        return false;
    }
    public final int size() {
        return 1;
    }
    public final XmlItem getItem(int position) {
        if (position == 0) {
            return this;
        } else {
            throw new ArrayIndexOutOfBoundsException(position);
        }
    }


    //
    // XmlNamespaceContext methods
    //

    public final NamespaceContext snapshot() {
        // Each call builds a new XiNamespaceSnapshot over this node.
        return new XiNamespaceSnapshot(this);
    }


    //
    // XmlTreeNode methods
    //

    public final XmlTreeNodeNavigator getNavigator() {
        return XmlTreeNodeNavigator.getInstance();
    }

    public abstract String getStringValue(XmlNodeTest nodeTest);

    public abstract String getLegacyStringValue(XmlNodeTest nodeTest);

    public abstract XmlTypedValue getTypedValue(XmlNodeTest nodeTest);


    //
    // XmlTreeNode3 methods
    //

    public final Iterator getAncestorAxis() {
       return XiAncestorAxis.getInstance().iterator(this);
    }
    
    public final Iterator getAncestorAxis(XmlNodeTest nodeTest) {
       return XiAncestorAxis.getInstance().iterator(this, nodeTest);
    }
    
    public final Iterator getAncestorOrSelfAxis() {
        return XiAncestorOrSelfAxis.getInstance().iterator(this);
    }
    
    public final Iterator getAncestorOrSelfAxis(XmlNodeTest nodeTest) {
        return XiAncestorOrSelfAxis.getInstance().iterator(this, nodeTest);
    }

    public final Iterator getDescendantAxis() {
        return XiDescendantAxis.getInstance().iterator(this);
    }

    public final Iterator getDescendantAxis(XmlNodeTest nodeTest) {
        return XiDescendantAxis.getInstance().iterator(this, nodeTest);
    }

    public final Iterator getDescendantOrSelfAxis() {
        return XiDescendantOrSelfAxis.getInstance().iterator(this);
    }

    public final Iterator getDescendantOrSelfAxis(XmlNodeTest nodeTest) {
        return XiDescendantOrSelfAxis.getInstance().iterator(this, nodeTest);
    }

    public final Iterator getFollowingAxis() {
        return XiFollowingAxis.getInstance().iterator(this);
    }

    public final Iterator getFollowingAxis(XmlNodeTest nodeTest) {
        return XiFollowingAxis.getInstance().iterator(this, nodeTest);
    }

    public final Iterator getFollowingSiblingAxis() {
        return XiFollowingSiblingAxis.getInstance().iterator(this);
    }

    public final Iterator getFollowingSiblingAxis(XmlNodeTest nodeTest) {
        return XiFollowingSiblingAxis.getInstance().iterator(this, nodeTest);
    }

    /**
     * For a root node the axis singleton is never consulted and a shared empty iterator is
     * returned.
     */
    public final Iterator getParentAxis() {
        // A node without a parent has an empty parent axis
        return (m_parent!=null?XiParentAxis.getInstance().iterator(this):Iterators.EMPTY);
    }

    public final Iterator getParentAxis(XmlNodeTest nodeTest) {
        // A node without a parent has an empty parent axis
        return (m_parent!=null?XiParentAxis.getInstance().iterator(this, nodeTest):Iterators.EMPTY);
    }

    public final Iterator getPrecedingAxis() {
        return XiPrecedingAxis.getInstance().iterator(this);
    }

    public final Iterator getPrecedingAxis(XmlNodeTest nodeTest) {
        return XiPrecedingAxis.getInstance().iterator(this, nodeTest);
    }

    public final Iterator getPrecedingSiblingAxis() {
        return XiPrecedingSiblingAxis.getInstance().iterator(this);
    }

    public final Iterator getPrecedingSiblingAxis(XmlNodeTest nodeTest) {
        return XiPrecedingSiblingAxis.getInstance().iterator(this, nodeTest);
    }

    public final Iterator getSelfAxis() {
        return XiSelfAxis.getInstance().iterator(this);
    }

    public final Iterator getSelfAxis(XmlNodeTest nodeTest) {
        return XiSelfAxis.getInstance().iterator(this, nodeTest);
    }


    //
    // NamespaceResolver methods
    //

    public final String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // The xml and xmlns namespaces map to their fixed prefixes without looking at any
        // declarations.
        if ("http://www.w3.org/XML/1998/namespace".equals(namespaceURI)) return "xml";
        if ("http://www.w3.org/2000/xmlns/".equals(namespaceURI)) return "xmlns";
        // No namespace can be named only through the default prefix, so "" is returned if the
        // empty prefix resolves to no namespace; otherwise NamespaceNotFoundException is thrown.
        if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
            try {
                if (NoNamespace.isNoNamespaceURI(getNamespaceURIForPrefix(""))) return "";
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                // A PrefixNotFoundException for the empty prefix is turned into a RuntimeException
                // with no cause.
                throw new RuntimeException();
            }
            throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
        }
        
        // checkEmpty records that a default (empty-prefix) binding matched, which is used only if
        // no non-empty prefix turns up; overriden gathers prefixes already seen bound to another
        // URI or unbound, nearer in scope.
        boolean checkEmpty = false;
        Map overriden = null;
        // The walk goes from this node toward the root, so nearer declarations are seen first. For
        // example, if a child declares p to urn:b and its parent declares p to urn:a, a lookup of
        // urn:a puts p into overriden at the child and then skips the parent's p.
        for (XiNode node = this; node != null; node = node.getParentNode()) {
            Iterator namespaces = node.getNamespaces();
            while (namespaces.hasNext()) {
                XiNode namespace = (XiNode)namespaces.next();
                String uri = namespace.getStringValue();
                // A declaration with a null or empty value unbinds its prefix, which hides any
                // outer binding of that prefix.
                if (uri == null) {
					if (overriden == null) {
						overriden = new HashMap();
					}
					// overriden is created only when first needed, so lookups that run into no
					// conflicting declaration never allocate it.
					overriden.put(namespace.getPrefix(), namespace);
                } else if (uri.length() == 0) {
                    if (overriden == null) {
						overriden = new HashMap();
					}
					overriden.put(namespace.getPrefix(), namespace);
                } else if (uri.equals(namespaceURI)) {
                    String prefix = namespace.getPrefix();
                    if (overriden == null) {
                        // A non-empty prefix is returned as soon as it is found, so it wins over
                        // an empty-prefix binding of the same URI even when the empty one is
                        // nearer.
                        if (prefix.length() > 0) return prefix;
                        else checkEmpty = true; // We have to keep looking for a non-empty prefix...
                    } else {
                        // The prefix was undeclared or rebound at a nearer scope, so this outer
                        // binding is not in scope.
                        if (overriden.containsKey(prefix)) continue;
                        if (prefix.length() > 0) return prefix;
                        else checkEmpty = true; // We have to keep looking for a non-empty prefix...
                    }
                } else {
                    // A declaration binding some other URI shadows the same prefix further out;
                    // the map is keyed by prefix, and the value stored is never read.
                    if (overriden == null) {
                        overriden = new HashMap();
                    }
                    overriden.put(namespace.getPrefix(), namespace);
                }
            }
        }
        
        // Reached only when every match used the empty prefix; without any match the namespace is
        // reported as not found.
        if (checkEmpty) return "";
        throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
    }

    /**
     * Resolution is handed to NoNamespace, with this node as the context.
     */
    public final String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    /*
     * Gets the namespace URI corresponding to a prefix, using this node's
     * context. If the prefix is empty, then the namespace in scope for the
     * default namespace is returned. If the prefix is undeclared, then null
     * is returned.
     */
    public final String getURI(String prefix) {
        // Both reserved prefixes resolve before any declarations are searched, so they cannot be
        // rebound here.
        if ("xml".equals(prefix)) return "http://www.w3.org/XML/1998/namespace";
        if ("xmlns".equals(prefix)) return "http://www.w3.org/2000/xmlns/";
        XiDefaultNode node = this;
        // The nearest declaration of the prefix wins. A prefix bound to no namespace counts as
        // undeclared (null), except the empty prefix, which gives "".
        while (node != null) {
            if (node.hasNamespaces()) {
                for (Iterator i = node.getNamespaces(); i.hasNext();) {
                    // Every item the namespace iterator returns must be a Namespace, or the cast
                    // fails.
                    Namespace ns = (Namespace)i.next();
                    if (ns.getPrefix().equals(prefix)) {
                        String ns_uri = ns.getStringValue();
                        if (NoNamespace.isNoNamespaceURI(ns_uri)) {
                            if (prefix.length() > 0) return null;
                            return "";
                        }
                        return ns_uri;
                    }
                }
            }
            node = (XiDefaultNode)node.m_parent;
        }
        // The empty prefix maps to no namespace
        if ("".equals(prefix)) {
            return "";
        }
        return null;
    }

    /*
     * Gets a list of prefixes, used by this node or any ancestor,
     * excluding any prefixes bound to the null (no namespace) namespace.
     */
    public final Iterator getPrefixes() {
        // "" and "xml" are always listed first, even if a declaration in scope unbinds the empty
        // prefix.
        List prefixes = new ArrayList();
        prefixes.add("");
        prefixes.add("xml");

        Map overriden = new HashMap();
        XiDefaultNode node = this;
        while (node != null) {
            // Declarations are read through getFirstNamespace and the sibling links, so namespace
            // nodes of one element form their own sibling chain.
            for (XiDefaultNode n = (XiDefaultNode)node.getFirstNamespace();
                 n != null;
                 n = n.m_nextSibling) {
                String s = n.getPrefix();
                // Unbinding a prefix at a nearer scope hides it for all outer scopes. For example,
                // child p to no namespace and parent p to urn:a leaves p out of the result.
                if (NoNamespace.isNoNamespaceURI(n.getStringValue())) {
                    // Prefix is 'overriden' by no namespace
                    overriden.put(s, s);
                } else if (overriden.containsKey(s) ||
                           prefixes.contains(s)) {
                    // Ignore
                } else {
                    prefixes.add(s);
                }
            }
            node = (XiDefaultNode)node.m_parent;
        }
        return prefixes.iterator();
    }

    /*
     * Gets the default namespace URI for a function name that has no explicit
     * namespace-prefix.
     */
    public final String getDefaultNamespaceForFunctionNames() {
        // A fixed function namespace is used whatever the node's own declarations say.
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    /*
     * Gets the default namespace URI for an element or type name that has no
     * explicit namespace-prefix.
     */
    public final String getDefaultNamespaceForElementAndTypeNames() {
        // Unprefixed element and type names always resolve to no namespace, whatever default
        // namespace is declared.
        return NoNamespace.URI;
    }
    

    /**
     * Nodes carry no public identifier, so this is always null.
     */
    public final String getPublicId() {
    	return null;
    }
    public abstract String getSystemId();
    
    public final int getLineNumber() {
        return m_lineNumber;
    }
    
    public final void setLineNumber(int lineNumber) {
        m_lineNumber = lineNumber;
    }
    
    public final int getColumnNumber() {
        return m_columnNumber;
    }
    
    public final void setColumnNumber(int columnNumber) {
        m_columnNumber = columnNumber;
    }


    public abstract void serialize(XmlContentHandler handler) throws SAXException;

    /**
     * Defers to content, which filters on the test.
     */
    public final void serialize(XmlContentHandler handler, XmlNodeTest test) throws SAXException {
        content(handler, test);
    }

    /**
     * Serializes this tree, including this node,
     * but matching only the test.
     * Default implementation is to serialize this node if it matches the test.
     * @param handler
     * @param test
     * @throws SAXException
     */
    public void content(XmlContentHandler handler, XmlNodeTest test) throws SAXException {
        // This node is serialized as a whole only if it matches the test; since the method is not
        // final, a subclass may filter its descendants differently.
        if (test.matches(this)) {
            content(handler);
        }
    }
    
    /**
     * Links this node between the two given siblings under the given parent and patches their back
     * references. Only the two neighbours and this node are changed; the parent object itself is
     * not modified here, so whatever first/last child state it keeps has to be updated by the
     * caller.
     */
    protected final void embed(XiParentNode parent,
                               XiDefaultNode prevSibling,
                               XiDefaultNode nextSibling) {
        // A null neighbour means this node becomes the first or last link in the chain.
        if (prevSibling != null) {
            prevSibling.m_nextSibling = this;
        }
        if (nextSibling != null) {
            nextSibling.m_prevSibling = this;
        }
        m_parent = parent;
        m_prevSibling = prevSibling;
        m_nextSibling = nextSibling;
    }


    public abstract void serialize(XmlSequenceHandler handler) throws SAXException;


    public abstract Iterator getChildren(ExpandedName name);

    public abstract XmlNodeList getChildNodeList(ExpandedName name);


    public abstract XmlTypedValue getChildTypedValue(ExpandedName name);


    public abstract XmlTypedValue getChildTypedValue(ExpandedName name,  XmlNodeTest test);

    public abstract String getChildStringValue(ExpandedName name);

    public abstract String getChildLegacyStringValue(ExpandedName name);

    public abstract String getChildStringValue(ExpandedName name, XmlNodeTest test);

    public abstract String getChildLegacyStringValue(ExpandedName name, XmlNodeTest test);


    public abstract XmlNodeList getChildNodeList(ExpandedName name, double startingPoint, boolean includeStartingPoint);

    public abstract XmlTreeNode getAttributeTreeNode(ExpandedName name);

    public abstract void prefixMappings(XmlContentHandler handler) throws SAXException;

    /**
     * Builds a short description from node kind, name and string value, for example
     * dm:node-kind()="element", dm:node-name()="a", dm:string-value()="x".
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("dm:node-kind()=\"").append(getNodeKind()).append("\"");
        sb.append(", dm:node-name()=\"").append(getName()).append("\"");
        sb.append(", dm:string-value()=\"").append(getStringValue()).append("\"");
        return sb.toString();
    }


    //
    // Document order helpers
    //

    static int compareDocumentOrder(final XiDefaultNode n1, final XiDefaultNode n2) {
        // Steps: measure both depths, find the depth of the deepest common ancestor, lift each
        // node to the child of that ancestor on its path, then rank those two nodes.
        final int d1 = depth(n1);
        final int d2 = depth(n2);
        final int ancestorDepth = commonAncestorDepth(n1, d1, n2, d2);
        // Nodes in separate trees are ordered by the identity hash codes of their roots. This
        // gives a consistent but arbitrary order, and a RuntimeException if the two hashes happen
        // to be equal.
        if (UNNUMBERED == ancestorDepth) {
            // No common ancestor
            final int r1 = n1.getRootNode().hashCode();
            final int r2 = n2.getRootNode().hashCode();
            if (r1 > r2) {
                return GREATER;
            } else if (r1 < r2) {
                return -1;
            }  else {
                throw new RuntimeException();
            }
        }
        
        // Lifting by d - (ancestorDepth + 1) stops one level below the common ancestor; when a
        // node is the ancestor itself the count is -1 and it stays put. Example: C at depth 3
        // under B, D at depth 2, both under A at depth 1, gives ancestorDepth 1, so C is lifted to
        // B and D is not moved.
        XiDefaultNode p1 = n1;
        for (int i = d1 - (ancestorDepth + 1); i > 0; i--) {
            p1 = p1.m_parent;
        }

        XiDefaultNode p2 = n2;
        for (int i = d2 - (ancestorDepth + 1); i > 0; i--) {
            p2 = p2.m_parent;
        }
        
        // The lifted nodes can be the same only if one argument is an ancestor of the other. It
        // returns 0 here, although the branch for one node being the ancestor itself is handled by
        // compareNodeKindOrder.
        if (p1 == p2) {        
            return EQUAL;
        } else {
            return compareNodeKindOrder(p1, p2);
        }
    }


    /**
     * Counts parent links up to the root, so a root has depth 0 and its children depth 1.
     */
    private static int depth(XiDefaultNode n) {
        int depth, i = 0;
        while ((n = n.m_parent) != null) {
            i++;
        }
        depth = i;
        return depth;
    }
    

    /**
     * Brings the deeper node up to the shallower depth and then moves both up in step until they
     * meet, lowering ancestorDepth at each step. Example: depths 3 and 2 under a shared node at
     * depth 1 give one equalizing step, one joint step and a result of 1.
     */
    private static final int commonAncestorDepth(XiDefaultNode n1, int d1, XiDefaultNode n2, int d2) {
        int depth;
        int ancestorDepth;
        depth = d1 < d2 ? d1 : d2;
        
        XiDefaultNode p1 = n1;
        for (int i = d1; i > depth; i--) {
            p1 = p1.m_parent;
        }

        XiDefaultNode p2 = n2;
        for (int i = d2; i > depth; i--) {
            p2 = p2.m_parent;
        }
        
        // At the same depth
        ancestorDepth = depth;
        while (p1 != p2) {
            p1 = p1.m_parent;
            p2 = p2.m_parent;
            // Both nodes run out of parents at the same time, since they are level, which means
            // their roots differ.
            if (p1==null || p2==null) { // one of them doesn't have a parent
                // Both nodes are into separate object trees.
                return UNNUMBERED;
            }		
            ancestorDepth--;
        }
        return ancestorDepth;
    }


    /**
     * Ranks two nodes that are children of a common ancestor, or where one is that ancestor.
     * Namespaces come before attributes, which come before other children; when the parents
     * differ, one node is the other's parent, and the parent sorts first.
     */
    private static final int compareNodeKindOrder(XiDefaultNode n1, XiDefaultNode n2) {
        XmlNodeKind nk1 = n1.getNodeKind();
        XmlNodeKind nk2 = n2.getNodeKind();

        if (nk1 == XmlNodeKind.NAMESPACE) {
            if (nk2 == XmlNodeKind.NAMESPACE) {
                // Both namespaces - sort by sibling position
                return compareSiblingPosition(n1, n2);
            } else if (nk2 == XmlNodeKind.ATTRIBUTE) {
                return -1;	// Attributes come after namespaces
            } else if (n1.m_parent == n2.m_parent) {
                return -1;	// All namespaces are LESSER than all other nodes
            } else {
                return GREATER;
            }
        } else if (nk1 == XmlNodeKind.ATTRIBUTE) {
            if (nk2 == XmlNodeKind.ATTRIBUTE) {
                // Both attributes - sort by sibling position
                return compareSiblingPosition(n1, n2);
            } else if (nk2 == XmlNodeKind.NAMESPACE) {
                return GREATER;	// Attributes come after namespaces
            } else if (n1.m_parent == n2.m_parent) {
                return -1;	// All attributes are LESSER than all other nodes (except namespaces)
            } else {
                return GREATER;
            }
        } else /* nk1 is not XmlNodeKind.ATTRIBUTE or XmlNodeKind.NAMESPACE */ {
            if (nk2 == XmlNodeKind.ATTRIBUTE || nk2 == XmlNodeKind.NAMESPACE) {
                if (n1.m_parent == n2.m_parent) {
                    return GREATER;	// All attributes and namespaces are GREATER than all other nodes
                } else {
                    return -1;
                }
            } else if (n1.m_parent == n2.m_parent) {
                // Both other nodes - sort by sibling position
                return compareSiblingPosition(n1, n2);
            } else if (n1 == n2.m_parent) {
                // parent is LESSER than child
                return -1;
            } else {
                // child is GREATER than parent
                return GREATER;
            }
        }
    }


    /**
     * A match among n1's preceding siblings means n1 is later (1), and a match among its following
     * siblings means earlier (-1). Both searches are linear in the length of the sibling chain,
     * and nodes not linked as siblings throw.
     */
    private static int compareSiblingPosition(XiDefaultNode n1, XiDefaultNode n2) {
        for (XiDefaultNode sib = n1; (sib = sib.m_prevSibling) != null;) {
            if (sib == n2) {
                return GREATER;
            }
        }
        for (XiDefaultNode sib = n1; (sib = sib.m_nextSibling) != null;) {
            if (sib == n2) {
                return -1;
            }
        }
        if (n1 == n2) {
            return EQUAL;
        } else {
            throw new IllegalArgumentException("n1, n2 are not siblings");
        }
    }


    // According to the XPath 2.0 data model
    public final XmlNodeList getAncestorNodeList(boolean startingAt) {
        // A root gives the empty sequence, and a node with only a parent gives that parent as a
        // one-item list, so startingAt makes no difference in that case.
        if (m_parent != null) {
            XiDefaultNode g = m_parent.m_parent;
            if (g != null) {
                // Ancestors are added nearest first, parent then grandparent up to the root;
                // startingAt reverses this to root first, which is document order.
                NodeSequence seq = new NodeSequence();
                seq.add(m_parent);
                seq.add(g);
                XiDefaultNode p = g.m_parent;
                while (p != null) {
                    seq.add(p);
                    p = p.m_parent;
                }
                if (startingAt) seq.reverse();
                return seq;
            }
            return m_parent;
        }
        else return NodeSequence.EMPTY;
    }


    // According to the XPath 2.0 data model
    public final XmlNodeList getAncestorOrSelfNodeList(boolean startingAt) {
        // A root gives itself as a one-item list; otherwise the node heads the list, followed by
        // its ancestors nearest first, unless startingAt reverses the order.
        if (m_parent != null) {
            NodeSequence seq = new NodeSequence();
            seq.add(this);
            seq.add(m_parent);
            XiDefaultNode p = m_parent.m_parent;
            while (p != null) {
                seq.add(p);
                p = p.m_parent;
            }
            if (startingAt) seq.reverse();
            return seq;
        }
        else return this;
    }

    
}
