package com.tibco.xml.datamodel.nodes;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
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

import javax.xml.XMLConstants;

import org.xml.sax.SAXException;

/**
 * Base implementation of the XmlTreeNode3 and XiNode interfaces, shared by
 * the concrete node implementations.
 */
public abstract class XiDefaultNode
		implements
		    XmlTreeNode3,
		    XiNode {

    final public XiFactory getNodeFactory() {
        return XiFactoryFactory.newInstance();
    }

    /**
     * Constructor.
     * 
     * @param parent the parent node.
     * @param nodeKind the kind of the node.
     */
    public XiDefaultNode(ContainerNode parent, XmlNodeKind nodeKind) {
        // Only the parent is set here; sibling links are set by embed.
        m_parent = parent;
    }
    
    // type
    /**
     * ${@inheritDoc}
     * @return {@link XmlItemKind#NODE}.
     */
    final public XmlItemKind getItemKind() {
        return XmlItemKind.NODE;
    }

    // basic XmlItem methods
    /**
     * ${@inheritDoc}
     * @return <tt>this</tt>.
     * @exception ArrayIndexOutOfBoundsException if <tt>index</tt> is not <tt>0</tt>.
     */
    final public XmlTreeNode getNode(int index)
    throws ArrayIndexOutOfBoundsException {
        // A node is a one-item sequence, so only index 0 is valid.
        if (index != 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return this;
    }

    // XmlTreeNode methods
    /**
     * ${@inheritDoc}<br>
     * <br>
     * Note, returns <code>null</code> for the root node.
     */
    final public XiNode getParentNode() {
        return m_parent;
    }

    /**
     * ${@inheritDoc}<br>
     * <br>
     * Note, returns <code>null</code> for the root node.
     */
    final public XmlTreeNode getParentTreeNode() {
        return m_parent;
    }

    /**
     * Overrides method defined in XiNode interface, in order to
     * delegate to parent.
     */
    final public XiNode getRootNode() {
        // Recurses once per ancestor, so the cost grows with the node's depth.
        if (m_parent != null) {
            return m_parent.getRootNode();
        }
        return this;
    }

    /**
     * ${@inheritDoc}
     */
    final public boolean hasNextSibling() {
        if (m_nextSibling != null) {
            return true;
        }
        return false;
    }

    /**
     * ${@inheritDoc}
     */
    final public XiNode getNextSibling() {
        return m_nextSibling;
    }

    /**
     * Only Element siblings are considered. No match returns NodeSequence.EMPTY and one match
     * returns that node itself. A NodeSequence in document order is built only from the second
     * match on, so the single-match case allocates nothing.
     */
    final public XmlNodeList getFollowingSiblingNodeList(ExpandedName name) {
        XiDefaultNode f = null;
        NodeSequence l = null;
        for (XiDefaultNode n = m_nextSibling; n != null; n = n.m_nextSibling) {
            if (n instanceof Element) {
                Element e = (Element) n;
                ExpandedName qname = e.name;
                // Local name and namespace URI are compared by reference, so a match requires both
                // names to hold the same String instances.
                if (qname.localName == name.localName
                        && qname.getNamespaceURI() == name.getNamespaceURI()) {
                    if (f == null) {
                        f = n;
                    } else if (l == null) {
                        l = new NodeSequence();
                        l.add(f);
                        l.add(n);
                    } else {
                        l.add(n);
                    }
                }
            }
        }
        if (l != null) {
            return l;
        }
        if (f != null) {
            return f;
        }
        return NodeSequence.EMPTY;
    }
    
    /**
     * ${@inheritDoc}
     */
    final public boolean hasPreviousSibling() {
        if (m_prevSibling != null) {
            return true;
        }
        return false;
    }

    /**
     * ${@inheritDoc}
     */
    final public XiNode getPreviousSibling() {
        return m_prevSibling;
    }
    
    /**
     * Same rules as getFollowingSiblingNodeList, but walking backwards, so a multi-match result
     * lists the nearest sibling first, in reverse document order.
     */
    final public XmlNodeList getPrecedingSiblingNodeList(ExpandedName name) {
        XiDefaultNode f = null;
        NodeSequence l = null;
        for (XiDefaultNode n = m_prevSibling; n != null; n = n.m_prevSibling) {
            if (n instanceof Element) {
                Element e = (Element) n;
                ExpandedName qname = e.name;
                if (qname.localName == name.localName
                        && qname.getNamespaceURI() == name.getNamespaceURI()) {
                    if (f == null) {
                        f = n;
                    } else if (l == null) {
                        l = new NodeSequence();
                        l.add(f);
                        l.add(n);
                    } else {
                        l.add(n);
                    }
                }
            }
        }
        if (l != null) {
            return l;
        }
        if (f != null) {
            return f;
        }
        return NodeSequence.EMPTY;
    }

    // document ordering
    /**
     * ${@inheritDoc}<br>
     * <br>
     * NB: nodes from different roots (i.e. trees) are ordered by the hash
     * codes of their root nodes.
     */
    final public int compare(XmlTreeNode other) {
        // first attempt to quickly rule out equality
        if (other == null) {
            throw new IllegalArgumentException("other is null");
        } else if (this == other) {
            return ORDER_EQUAL;
        }
        // other must be an XiDefaultNode; any other XmlTreeNode fails this cast with
        // ClassCastException.
        return compareDocumentOrder(this, (XiDefaultNode) other);
    }
    
    /**
     * {@inheritDoc} 
     */
    final public int getIndex() {
    	// -1 means not yet numbered. The first read numbers the whole tree, not just this node.
    	if (-1 == index) {
    		number();
    	}
        return index;
    }

    /**
     * {@inheritDoc} 
     */
    final public void setIndex(int index) {
        this.index = index;
    }
    /**
     * Indexes the nodes of the tree, in document order.
     */
    final public void number() {
        // Numbering always starts at the root, so every node in the tree is visited in one
        // document-order pass.
        if (getRootNode() != this) {
            getRootNode().number();
        } else {
            XmlCursorIndexer indexer = new XmlCursorIndexer();
            XmlCursor4XiNode walker = new XmlCursor4XiNode(this);
            try {
                XmlCursorSupport.visit(walker, indexer);
            } catch (SAXException e) {
                // shouldn't happen
                throw new RuntimeException();
            }
        }
    }

    // XmlItem methods
    final public boolean isEmpty() {
        return false;
    }
    final public boolean isSingleton() {
        return true;
    }
    final public boolean isNodeSet() {
        return true;
    }
    final public boolean isAtomSet() {
        return false;
    }
    final public int size() {
        return 1;
    }
    final public XmlItem getItem(int index)
    throws ArrayIndexOutOfBoundsException {
        if (index != 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return this;
    }

    // XmlNamespaceContext methods
    /**
     * ${@inheritDoc}
     */
    final public NamespaceContext snapshot() {
        return new XiNamespaceSnapshot(this);
    }

    // Navigation
    final public XmlTreeNodeNavigator getNavigator() {
        return XmlTreeNodeNavigator.getInstance();
    }
    
    final public Iterator getAncestorAxis() {
        return XiAncestorAxis.getInstance().iterator(this);
    }
    final public Iterator getAncestorAxis(XmlNodeTest test) {
        return XiAncestorAxis.getInstance().iterator(this, test);
    }
    final public Iterator getAncestorOrSelfAxis() {
        return XiAncestorOrSelfAxis.getInstance().iterator(this);
    }
    final public Iterator getAncestorOrSelfAxis(XmlNodeTest test) {
        return XiAncestorOrSelfAxis.getInstance().iterator(this, test);
    }
    
    final public Iterator getDescendantAxis() {
        return XiDescendantAxis.getInstance().iterator(this);
    }
    final public Iterator getDescendantAxis(XmlNodeTest test) {
        return XiDescendantAxis.getInstance().iterator(this, test);
    }
    final public Iterator getDescendantOrSelfAxis() {
        return XiDescendantOrSelfAxis.getInstance().iterator(this);
    }
    final public Iterator getDescendantOrSelfAxis(XmlNodeTest test) {
        return XiDescendantOrSelfAxis.getInstance().iterator(this, test);
    }
    final public Iterator getFollowingAxis() {
        return XiFollowingAxis.getInstance().iterator(this);
    }
    final public Iterator getFollowingAxis(XmlNodeTest test) {
        return XiFollowingAxis.getInstance().iterator(this, test);
    }
    final public Iterator getFollowingSiblingAxis() {
        return XiFollowingSiblingAxis.getInstance().iterator(this);
    }
    final public Iterator getFollowingSiblingAxis(XmlNodeTest test) {
        return XiFollowingSiblingAxis.getInstance().iterator(this, test);
    }

    final public Iterator getParentAxis() {
        // The root has no parent, so the empty iterator is returned without consulting the axis.
        if (m_parent != null) {
            return XiParentAxis.getInstance().iterator(this);
        } else {
            return Iterators.EMPTY;
        }
    }
    final public Iterator getParentAxis(XmlNodeTest test) {
        if (m_parent != null) {
            return XiParentAxis.getInstance().iterator(this, test);
        } else {
            return Iterators.EMPTY;
        }
    }
    
    final public Iterator getPrecedingAxis() {
        return XiPrecedingAxis.getInstance().iterator(this);
    }
    final public Iterator getPrecedingAxis(XmlNodeTest test) {
        return XiPrecedingAxis.getInstance().iterator(this, test);
    }
    final public Iterator getPrecedingSiblingAxis() {
        return XiPrecedingSiblingAxis.getInstance().iterator(this);
    }
    final public Iterator getPrecedingSiblingAxis(XmlNodeTest test) {
        return XiPrecedingSiblingAxis.getInstance().iterator(this, test);
    }
    final public Iterator getSelfAxis() {
        return XiSelfAxis.getInstance().iterator(this);
    }
    final public Iterator getSelfAxis(XmlNodeTest test) {
        return XiSelfAxis.getInstance().iterator(this, test);
    }

    // XiNamespaceContext methods
    /**
     * ${@inheritDoc}
     */
    final public String getPrefixForNamespaceURI(String namespaceURI)
    throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        
        // special case for reserved prefixes
        if (XMLConstants.XML_NS_URI.equals(namespaceURI)) {
            // The xml and xmlns namespaces have fixed prefixes and are answered without searching
            // any declarations.
            return XMLConstants.XML_NS_PREFIX;
        } else if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(namespaceURI)) {
            return XMLConstants.XMLNS_ATTRIBUTE;
        }
    
        // special case for no-namespace
        if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
            // The no-namespace URI maps to the default prefix only when the default prefix is not
            // bound to a real namespace; otherwise no prefix can express it.
            try {
                String np = getNamespaceURIForPrefix(XMLConstants.DEFAULT_NS_PREFIX);
                if (NoNamespace.isNoNamespaceURI(np)) {
                    return XMLConstants.DEFAULT_NS_PREFIX;
                }
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                // shouldn't happen
                throw new RuntimeException();
            }
            throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
        }
        
        // Walks this node and then each ancestor, nearest scope first. Declarations with a null or
        // empty value undeclare their prefix, and those bound to another namespace rebind it; both
        // are recorded in bound, so a later match for that prefix from an outer scope is skipped.
        boolean emptyKnown = false;
        
        Map<String, XiNode> bound = null;
        
        for (XiNode node = this; node != null; node = node.getParentNode()) {
            Iterator isomorphisms = node.getNamespaces();
            while (isomorphisms.hasNext()) {
                XiNode isomorphism = (XiNode)isomorphisms.next();
                String ns = isomorphism.getStringValue();
                if (ns == null) {
                    if (bound == null) {
                        bound = new HashMap<String, XiNode>();
                    }
                    bound.put(isomorphism.getPrefix(), isomorphism);
                } else if (ns.length() == 0) {
                    if (bound == null) {
                        bound = new HashMap<String, XiNode>();
                    }
                    bound.put(isomorphism.getPrefix(), isomorphism);
                } else {
                    if (ns.equals(namespaceURI)) {
                        String prefix = isomorphism.getPrefix();
                        if (bound == null) {
                            if (prefix.length() > 0) {
                                return prefix;
                            } else {
                                // A match on the empty prefix is only remembered, and the search
                                // goes on through outer scopes.
                                emptyKnown = true;
                            }
                        } else {
                            if (!bound.containsKey(prefix)) {
                                if (prefix.length() > 0) {
                                    return prefix;
                                } else {
                                    emptyKnown = true;
                                }
                            }
                        }
                    } else {
                        if (bound == null) {
                            bound = new HashMap<String, XiNode>();
                        }
                        bound.put(isomorphism.getPrefix(), isomorphism);
                    }
                }
            }
        }

        // a non-empty prefix is preferred; fall back to the default prefix
        if (emptyKnown) {
            return XMLConstants.DEFAULT_NS_PREFIX; 
        }
        throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
    }
    final public String getNamespaceURIForPrefix(String prefix)
    throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }
    /**
     * Overrides method defined in XiNamespaceContext interface.
     *
     * Return <code>null</code> for nonbound prefixes.
     */
    final public String getURI(String prefix) {
        
        // special case for reserved prefixes
        if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
            return XMLConstants.XML_NS_URI;
        } else if (XMLConstants.XMLNS_ATTRIBUTE.equals(prefix)) {
            return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
        }
        
        // The nearest declaration of the prefix wins. A non-empty prefix declared with the
        // no-namespace URI yields null. The default prefix in that case, or when never declared,
        // yields "".
        XiDefaultNode node = this;
        while (node != null) {
            if (node.hasNamespaces()) {
                Iterator isomorphisms = node.getNamespaces();
                while (isomorphisms.hasNext()) {
                    Namespace isomorphism = (Namespace)isomorphisms.next();
                    if (isomorphism.getPrefix().equals(prefix)) {
                        String ns = isomorphism.getStringValue();
                        if (NoNamespace.isNoNamespaceURI(ns)) {
                        	if (prefix.length() > 0) {
                                return null;
                            } else {
                                return "";
                            }
                        }
                        return ns;
                    }
                }
            }
            node = node.m_parent;
        }
        if (XMLConstants.DEFAULT_NS_PREFIX.equals(prefix)) {
            return "";
        }
        return null;
    }
    
     /**
      * Always lists the default and xml prefixes first, and each prefix appears at most once. A
      * prefix undeclared in an inner scope is put in visible, so its declarations in outer scopes
      * are not listed.
      */
     final public Iterator getPrefixes() {
        List<String> prefixes = new ArrayList<String>();
        prefixes.add(XMLConstants.DEFAULT_NS_PREFIX);
        prefixes.add(XMLConstants.XML_NS_PREFIX);
        Map<String, String> visible = new HashMap<String, String>();
        XiDefaultNode node = this;
        while (node != null) {            
            XiDefaultNode isomorphism = (XiDefaultNode)node.getFirstNamespace();
            while (isomorphism != null) {
                String prefix = isomorphism.getPrefix();
                if (NoNamespace.isNoNamespaceURI(isomorphism.getStringValue())) {
                    visible.put(prefix, prefix);
                } else {
                    if (!visible.containsKey(prefix)) {
                        if (!prefixes.contains(prefix)) {
                            prefixes.add(prefix);
                        }
                    }
                }
                // The namespace nodes of a node form their own sibling chain, starting at
                // getFirstNamespace().
                isomorphism = isomorphism.m_nextSibling;
            }
            node = node.m_parent;
        }
        return prefixes.iterator();
    }

    /**
     * ${@inheritDoc}
     */
    final public String getDefaultNamespaceForElementAndTypeNames() {
        return NoNamespace.URI;
    }

    /**
     * ${@inheritDoc}
     */
    final public String getDefaultNamespaceForFunctionNames() {
        return "http://www.w3.org/2005/04/xpath-functions";
    }
    
	/**
     * {@inheritDoc}
	 */
	final public String getPublicId() {
		return null;
	}

    final public int getLineNumber() {
        return m_lineNumber;
    }
    final public void setLineNumber(int lineNumber) {
        m_lineNumber = lineNumber;
    }
    
    final public int getColumnNumber() {
        return m_columnNumber;
    }
    final public void setColumnNumber(int columnNumber) {
        m_columnNumber = columnNumber;
    }

    final public void serialize(XmlContentHandler sax, XmlNodeTest filter)
    throws SAXException {
        content(sax, filter);
    }
    
    public void content(XmlContentHandler sax, XmlNodeTest filter)
    throws SAXException {
        // filter must not be null. A node that fails the filter emits nothing.
        if (filter.matches(this)) {
            content(sax);
        }
    }
    
    // Object
    @Override
    final public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("dm:node-kind()=\"").append(getNodeKind()).append("\"");
        buf.append(", dm:node-name()=\"").append(getName()).append("\"");
        buf.append(", dm:string-value()=\"").append(getStringValue()).append("\"");
        return buf.toString();
    }

    /**
     * Embeds the node in the tree.
     * 
     * @param parent the parent node.
     * @param previousSibling the previous sibling.
     * @param nextSibling the next sibling.
     */
    protected final void embed(
    		final ContainerNode parent,
    		final XiDefaultNode previousSibling,
    		final XiDefaultNode nextSibling) {
        
        // Links this node between the two neighbours; either may be null at the start or end of a
        // chain. No pointer of the parent, and none at any earlier position of this node, is
        // changed here.
        if (previousSibling != null) {
            previousSibling.m_nextSibling = this;
        }
        if (nextSibling != null) {
            nextSibling.m_prevSibling = this;
        }
        m_parent = parent;
        m_prevSibling = previousSibling;
        m_nextSibling = nextSibling;
    }

    /**
     * Orders two nodes of the same or different trees. It finds the depth of their deepest common
     * ancestor, lifts each node to the ancestor one level below that depth (or leaves it where it
     * is when it is that ancestor), then compares the two lifted nodes. Returns -1, 0 or 1.
     */
    static int compareDocumentOrder(XiDefaultNode n1, XiDefaultNode n2) {
        int d1 = depth(n1);
        int d2 = depth(n2);
        
        // look for common ancestor
        int common = commonAncestorDepth(n1, d1, n2, d2);
        if (-1 == common) {
            // different roots
            // NB we don't guarantee document order for different trees, but
            // we must ensure consistent ordering, so we order by hashcode
            int h1 = n1.getRootNode().hashCode();
            int h2 = n2.getRootNode().hashCode();
            if (h1 > h2) {
                return 1;
            } else if (h1 < h2) {
                return -1;
            }
            // roots with equal hash codes cannot be ordered
            throw new RuntimeException();
        }

        // get ancestors just below the common depth
        XiDefaultNode up1 = n1;
        // Climbs d1 - common - 1 steps, leaving up1 at depth common + 1. For example, d1 = 5 and
        // common = 2 climbs two steps to depth 3. When n1 is itself the common ancestor (d1 ==
        // common) the loop does not run and up1 stays at n1.
        for (int i = (d1 - common) - 1; i > 0; i--) {
            up1 = up1.m_parent;
        }
        XiDefaultNode up2 = n2;
        for (int i = (d2 - common) - 1; i > 0; i--) {
            up2 = up2.m_parent;
        }

        // same ancestor: treated as equal
        if (up1 == up2) {
            return ORDER_EQUAL;
        }

        // compare ancestors
        return compareAcrossParents(up1, up2);
    }

    /**
     * Returns the number of ancestors of the node.
     */
    private static int depth(XiDefaultNode n) {
        int d = 0;
        while (null != (n = n.m_parent)) {
        	++d;
        }
        return d;
    }
    
    /**
     * Returns the depth of the common ancestor.
     * 
     * @param n1 first node.
     * @param d1 depth of first node.
     * @param n2 second node.
     * @param d2 depth of second node.
     * @return the depth of the common ancestor or <code>-1</code> if the nodes
     * are in different trees.
     */
    private static final int commonAncestorDepth(XiDefaultNode n1, int d1, XiDefaultNode n2, int d2) {
        
        // up the deepest one until both nodes are at same depth
        int dm = (d1 < d2) ? d1 : d2;
        
        // First lifts the deeper node to the shallower depth dm. For example, d1 = 4 and d2 = 2
        // moves n1 up two levels, so both are at depth 2.
        XiDefaultNode up1 = n1;
        for (int i = d1; i > dm; --i) {
            up1 = up1.m_parent;
        }
        XiDefaultNode up2 = n2;
        for (int i = d2; i > dm; --i) {
            up2 = up2.m_parent;
        }

        // while same nodes
        int depth = dm;
        // Then climbs both in step until they meet. Reaching a null parent means both roots were
        // passed without meeting, so the nodes are in different trees and -1 is returned.
        // Otherwise the depth reached is the common ancestor's depth, which is 0 when it is the
        // root.
        while (up1 != up2) {
            // up both nodes
            up1 = up1.m_parent;
            up2 = up2.m_parent;
            // null if different roots
            if (up1 == null || up2 == null) {
                return -1;
            }
            --depth;
        }
        return depth;
    }
      
    /**
     * Compare the siblings order.
     * 
     *  Namespace nodes are first, followed by attribute node, followed by
     *  all other node.
     * 
     * @param n1 node 1.
     * @param n2 node 2.
     * @return -1 if n1 comes before n2, 1 if the other way around.
     */
    private final static int compareAcrossParents(final XiDefaultNode n1, final XiDefaultNode n2) {
    	//Check node types
    	final XmlNodeKind type1 = n1.getNodeKind();
    	// Because of how compareDocumentOrder lifts them, n1 and n2 are either children of one
    	// parent or one is the parent of the other. Within a parent, namespace nodes precede
    	// attribute nodes, which precede all other children, and the parent precedes all of them.
    	final XmlNodeKind type2 = n2.getNodeKind();
    	if (type1 == XmlNodeKind.NAMESPACE) {
    		//Order of namespace node
    		if (type2 == XmlNodeKind.NAMESPACE) {
    			//Compare other namespace node
    			return compareSiblings(n1, n2);
    		} else if (type2 == XmlNodeKind.ATTRIBUTE) {
    			//Namespace always go before attribute node
    			return ORDER_BEFORE;
    		} else {
    			//Namespace are always first to appear in the parent.
    			return n1.m_parent == n2.m_parent ? ORDER_BEFORE : ORDER_AFTER; 
    		}
    	} else if (type1 == XmlNodeKind.ATTRIBUTE) {
    		//Order of attribute node
    		if (type2 == XmlNodeKind.ATTRIBUTE) {
    			//Compare other attribute node
    			return compareSiblings(n1, n2);
    		} else if (type2 == XmlNodeKind.NAMESPACE) {
    			//Namespace always go before attribute node
    			return ORDER_AFTER;
    		} else {
    			//Namespace are always first to appear in the parent.
    			//followed by attribute for the parent
    			return n1.m_parent == n2.m_parent ? ORDER_BEFORE : ORDER_AFTER; 
    		}
    	} else if (type2 == XmlNodeKind.ATTRIBUTE || type2 == XmlNodeKind.NAMESPACE) {
    		// Here n1 is neither a namespace nor an attribute. When the parents differ, n1 is the
    		// parent of n2 and comes first. Otherwise n2 is a namespace or attribute of the same
    		// parent and comes first.
    		return n1.m_parent == n2.m_parent ? ORDER_AFTER : ORDER_BEFORE;
    	}
    	/**
    	 * For all other node types, compare by sibling position or parentage.
    	 */
    	if (n1.m_parent == n2.m_parent) {
    		return compareSiblings(n1, n2);
    	}
    	// Different parents mean one node is the parent of the other, and the parent comes first.
    	return n1 == n2.m_parent ? ORDER_BEFORE : ORDER_AFTER;
    }
    
    /**
     * Compare 2 sibling based on position.
     * 
     * @param n1 node 1.
     * @param n2 node 2.
     * @return -1 if n1 comes before n2, 1 if the other way around and 0 if n1 == n2.
     */
    private static int compareSiblings(final XiDefaultNode n1, final XiDefaultNode n2) {
        // Searches backwards, then forwards, along the sibling chain from n1, so the cost is
        // linear in the number of siblings. Nodes that are not on one chain raise
        // IllegalArgumentException.
        XiDefaultNode pre = n1;
        while (null != (pre = pre.m_prevSibling)) {
        	if (pre == n2) {
        		return ORDER_AFTER;
        	}
        }
        XiDefaultNode post = n1;
        while (null != (post = post.m_nextSibling)) {
        	if (post == n2) {
        		return ORDER_BEFORE;
        	}
        }
        if (n1 == n2) {
        	return ORDER_EQUAL;
        }
        throw new IllegalArgumentException("n1, n2 are not siblings");
    }
    
    /**
     * Implements the <code>XmlNodeList</code> interface to provide ancestor support.
     */
    @Override
	public final XmlNodeList getAncestorNodeList(boolean reverseOrder) {
    	// The root yields NodeSequence.EMPTY, and a node with a single ancestor yields the parent
    	// itself, so a sequence is allocated only for two or more ancestors. The sequence runs
    	// nearest first (parent, grandparent, ..., root); reverseOrder makes it start at the root.
    	if (m_parent != null) {
    	    XiDefaultNode gp = m_parent.m_parent;
            if (gp != null) {
                NodeSequence l = new NodeSequence();
        		l.add(this.m_parent);
        		l.add(gp);
        		gp = gp.m_parent;
        		while (gp != null) {
        			l.add(gp);
        			gp = gp.m_parent;
        		}
        		if (reverseOrder) {
        			l.reverse();
        		}
        		return l;
        	}
    		return m_parent;
    	}
		return NodeSequence.EMPTY;
	}

    /**
     * Implements the <code>XmlNodeList</code> interface to provide ancestor support.
     */
    @Override
    public final XmlNodeList getAncestorOrSelfNodeList(boolean reverseOrder) {
    	// The root returns itself as a one-node list. Otherwise the list runs this, parent, ...,
    	// root, and is reversed on request.
    	if (m_parent != null) {
    		NodeSequence l = new NodeSequence();
    		l.add(this);
    		l.add(m_parent);
    		XiDefaultNode gp = m_parent.m_parent;
    		while (gp != null) {
    			l.add(gp);
    			gp = gp.m_parent;
    		}
    		if (reverseOrder) {
    			l.reverse();
    		}
    		return l;
    	}
		return this;
    }

    public abstract XmlTypedValue getTypedValue(XmlNodeTest tagTest);

    /**
     * Returns the legacy string-value of this node.
     * 
     * @return the legacy string-value of this node.
     */
    public abstract String getLegacyStringValue();

    /**
     * Returns the legacy string-value of the content of this node.
     * 
     * @param tagTest a node test to identify interesting child 
     * elements.
     * @return the legacy string-value of the content of this node.
     */
    public abstract String getLegacyStringValue(XmlNodeTest tagTest);

    private static final int ORDER_BEFORE = -1;
    private static final int ORDER_AFTER = 1;
    private static final int ORDER_EQUAL = 0;

    // the index if any or -1, will be set by the indexer if run
    private int index = -1;
    
    // parent pointer
    // NB the root node has a null parent pointer
    protected ContainerNode m_parent;
    // previous and next sibling pointers
    protected XiDefaultNode m_prevSibling;
    protected XiDefaultNode m_nextSibling;
    // parsing data 
    protected int m_lineNumber = -1;
    /**
     * -1 in either position field means no source position was recorded.
     */
    protected int m_columnNumber = -1;

 } // end of XiDefaultNode
