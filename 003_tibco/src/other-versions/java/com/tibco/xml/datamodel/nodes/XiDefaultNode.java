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

import org.xml.sax.SAXException;

/**
 * 
 * XiDefaultNode provides doubly-linked-list node implementation; it can be extended
 * to wrap an underlying document representation by defining an additional
 * reference (for example, a DOM node reference)
 *  
 */
public abstract class XiDefaultNode implements XmlTreeNode3, XiNode {

    /**
     * These values are the results of compare and compareOrder. Callers must only test their sign.
     */
    private static final int LESS = -1;
    private static final int GREATER = 1;
    private static final int EQUAL = 0;
    
    /**
     * Node index.
     */
    private int index = -1;
    
    @Override
    public XiFactory getNodeFactory() {
    	return XiFactoryFactory.newInstance();
    }
    
    protected XiDefaultNode m_prevSibling;
    protected XiDefaultNode m_nextSibling;
    protected AbstractParentNode m_parent;
    protected int m_lineNumber;
    protected int m_columnNumber;

    public XiDefaultNode(AbstractParentNode parent, XmlNodeKind nodeKind) {
        m_parent = parent;
        // A value of -1 means no source location has been recorded for this node.
        m_lineNumber = -1;
        m_columnNumber = -1;
    }
    
    @Override
    public final XmlItemKind getItemKind() {
    	return XmlItemKind.NODE;
    }

    @Override
    public final XmlTreeNode getNode(int index) throws ArrayIndexOutOfBoundsException {
    	// A node is a sequence holding one item, itself, so 0 is the only valid index.
    	if (index == 0) return this;
    	throw new ArrayIndexOutOfBoundsException(index);
    }

    /**
     * Gets this node's parent element
     *  
     */
    @Override
    public final XiNode getParentNode() {
        return m_parent;
    }
    
    @Override
    public final XmlTreeNode getParentTreeNode() {
        return m_parent;
    }

    @Override
    public final XiNode getRootNode() {
        if (m_parent != null) return m_parent.getRootNode();
        return this;
    }
    
    /**
     * Does this node have a following sibling
     * 
     * @return boolean
     */
    @Override
    public final boolean hasNextSibling() {
        return m_nextSibling != null;
    }

    /**
     * Gets the next sibling node
     * 
     * @return XiNode
     */
    @Override
    public final XiNode getNextSibling() {
        return (XiNode) m_nextSibling;
    }
    
    /**
     * Gets a NodeList of following siblings with the expanded name.
     * @param en The expanded name.
     * @return The NodeList, which is guaranteed not be null.
     */
    @Override
    public final XmlNodeList getFollowingSiblingNodeList(ExpandedName en) {
        // Siblings are collected in document order. A single match is returned as the node itself,
        // which acts as a one-item list, so a NodeSequence is only allocated once a second match
        // turns up.
        XiDefaultNode nextSibling = m_nextSibling;
        //Optimisation for only one or more in other NodeList.
        XiDefaultNode single = null;
        NodeSequence multi = null;
        
        while (nextSibling != null) {
            if (nextSibling instanceof Element) {
                ExpandedName nten = ((Element) nextSibling).m_name;
                // Names are compared with ==, so a match requires the very same String instances
                // for both the local name and the namespace URI.
                if (nten.localName == en.localName && nten.getNamespaceURI() == en.getNamespaceURI()) {
                    if (single == null) {
                        single = nextSibling;
                    } else if (multi == null) {
                        multi = new NodeSequence();
                        multi.add(single);
                        multi.add(nextSibling);
                    } else {
                        multi.add(nextSibling);
                    }
                }
            }
            nextSibling = nextSibling.m_nextSibling;
        }
        if (multi != null)
            return multi;
        
        if (single != null)
            return single;
        
        return NodeSequence.EMPTY;
    }
    
    /**
     * Does this node have a preceding sibling
     * 
     * @return boolean
     */
    @Override
    public final boolean hasPreviousSibling() {
        return m_prevSibling != null;
    }

    /**
     * Gets the preceding sibling node
     * 
     * @return XiNode
     */
    @Override
    public final XiNode getPreviousSibling() {
        return (XiNode) m_prevSibling;
    }
    
    /**
     * Gets a NodeList of preceding siblings with the expanded name.
     * @param en The expanded name.
     * @return The NodeList, which is guaranteed not be null.
     */
    @Override
    public final XmlNodeList getPrecedingSiblingNodeList(ExpandedName en) {
        // Siblings are collected nearest first, that is, in reverse document order. A single match
        // is returned as the node itself.
        XiDefaultNode previousSibling = m_prevSibling;
        //Optimisation for only one or more in other NodeList.
        XiDefaultNode single = null;
        NodeSequence multi = null;
        
        while (previousSibling != null) {
            if (previousSibling instanceof Element) {
                ExpandedName nten = ((Element) previousSibling).m_name;
                if (nten.localName == en.localName && nten.getNamespaceURI() == en.getNamespaceURI()) {
                    if (single == null) {
                        single = previousSibling;
                    } else if (multi == null) {
                        multi = new NodeSequence();
                        multi.add(single);
                        multi.add(previousSibling);
                    } else {
                        multi.add(previousSibling);
                    }
                }
            }
            previousSibling = previousSibling.m_prevSibling;
        }
        if (multi != null)
            return multi;
        
        if (single != null)
            return single;
        
        return NodeSequence.EMPTY;
    }

    /**
     * Compares this node to the other node, to determine their relative
     * ordering: a negative (&lt;0) value indicates this node comes before that
     * node, a zero value indicates the nodes are the same, and a positive (&gt
     * 0) value indicates this node comes after that node.
     * 
     * @param that
     *            The XiNode to compare against.
     * @return int
     */
    @Override
    public final int compare(XmlTreeNode that) {
        if (that == null) throw new IllegalArgumentException("other is null");

        if (this == that) return EQUAL;
        
        // The cast requires the other node to be an XiDefaultNode; any other XmlTreeNode causes a
        // ClassCastException.
        return compareOrder(this, (XiDefaultNode) that);
    }
    
    /**
     * 
     * Get the cached index of the infoset.
     * 
     * @return int
     */
    @Override
    public final int getIndex() {
        // An index of -1 means this node has not been numbered yet. Numbering always runs over the
        // whole tree, so the first call costs a full traversal from the root.
        if (-1 == index) {
            number();
        }
        return index;
    }
	
    /**
     * Set the cached index of the infoset.
     * @param index
     */
    @Override
    public final void setIndex(int index) {
        this.index = index;
    }
    
	/**
	 * Beware that this method numbers the whole tree, starting from the root.
	 */
	@Override
	public final void number() {
		// Numbering only starts at the root, so that all nodes in the tree get their indices from
		// the same traversal.
		if (getRootNode()!=this) {
			getRootNode().number();
		} else {
	    	XmlCursor4XiNode cursor = new XmlCursor4XiNode(this);
	    	try {
				XmlCursorSupport.visit(cursor, new XmlCursorIndexer());
			} catch (SAXException e) {
				throw new RuntimeException();
			}
		}
	}
	
	////////////////////////////
	//
	// Item interface
	//
	////////////////////////////
	
	@Override
	public final boolean isEmpty() {
		// These sequence methods describe a node as a singleton node set: never empty, size 1, and
		// not atomic.
		return false;
	}
	
	@Override
	public final boolean isSingleton() {
		return true;
	}
	
	@Override
	public final boolean isNodeSet() {
		return true;
	}
	
	@Override
	public final boolean isAtomSet() {
		return false;
	}
	
	@Override
	public final int size() {
		return 1;
	}
	
	@Override
	public final XmlItem getItem(int index) {
		if (index == 0) {
			return this;
		}
		throw new ArrayIndexOutOfBoundsException(index);
	}
	
	@Override
	public final NamespaceContext snapshot() {
		return new XiNamespaceSnapshot(this);
	}
	
	@Override
	public final XmlTreeNodeNavigator getNavigator() {
		return XmlTreeNodeNavigator.getInstance();
	}
	
	////////////////////////////
	//
	// Axes
	//
	////////////////////////////
	
	@Override
	public final Iterator getAncestorAxis() {
		return XiAncestorAxis.getInstance().iterator(this);
	}
	
	@Override
	public final Iterator getAncestorAxis(XmlNodeTest test) {
		return XiAncestorAxis.getInstance().iterator(this, test);
	}
	
	@Override
	public final Iterator getAncestorOrSelfAxis() {
		return XiAncestorOrSelfAxis.getInstance().iterator(this);
	}
	
	@Override
	public final Iterator getAncestorOrSelfAxis(XmlNodeTest test) {
		return XiAncestorOrSelfAxis.getInstance().iterator(this, test);
	}
	
	@Override
	public final Iterator getDescendantAxis() {
		return XiDescendantAxis.getInstance().iterator(this);
	}
	
	@Override
	public final Iterator getDescendantAxis(XmlNodeTest test) {
		return XiDescendantAxis.getInstance().iterator(this, test);
	}
	
	@Override
	public final Iterator getDescendantOrSelfAxis() {
		return XiDescendantOrSelfAxis.getInstance().iterator(this);
	}
	
	@Override
	public final Iterator getDescendantOrSelfAxis(XmlNodeTest test) {
		return XiDescendantOrSelfAxis.getInstance().iterator(this, test);
	}
	
	@Override
	public final Iterator getFollowingAxis() {
		return XiFollowingAxis.getInstance().iterator(this);
	}
	
	@Override
	public final Iterator getFollowingAxis(XmlNodeTest test) {
		return XiFollowingAxis.getInstance().iterator(this, test);
	}
	
	@Override
	public final Iterator getFollowingSiblingAxis() {
		return XiFollowingSiblingAxis.getInstance().iterator(this);
	}
	
	@Override
	public final Iterator getFollowingSiblingAxis(XmlNodeTest test) {
		return XiFollowingSiblingAxis.getInstance().iterator(this, test);
	}
	
	@Override
	public final Iterator getParentAxis() {
		// A root node has no parent, so this returns an empty iterator without consulting the
		// parent axis.
		return m_parent != null ? XiParentAxis.getInstance().iterator(this) : Iterators.EMPTY;
	}
	
	@Override
	public final Iterator getParentAxis(XmlNodeTest test) {
		return m_parent != null ? XiParentAxis.getInstance().iterator(this, test) : Iterators.EMPTY;
	}
	
	@Override
	public final Iterator getPrecedingAxis() {
		return XiPrecedingAxis.getInstance().iterator(this);
	}
	
	@Override
	public final Iterator getPrecedingAxis(XmlNodeTest test) {
		return XiPrecedingAxis.getInstance().iterator(this, test);
	}
	
	@Override
	public final Iterator getPrecedingSiblingAxis() {
		return XiPrecedingSiblingAxis.getInstance().iterator(this);
	}
	
	@Override
	public final Iterator getPrecedingSiblingAxis(XmlNodeTest test) {
		return XiPrecedingSiblingAxis.getInstance().iterator(this, test);
	}
	
	@Override
	public final Iterator getSelfAxis() {
		return XiSelfAxis.getInstance().iterator(this);
	}
	
	@Override
	public final Iterator getSelfAxis(XmlNodeTest test) {
		return XiSelfAxis.getInstance().iterator(this, test);
	}

	////////////////////////////
	//
	// NamespaceToPrefixResolver interface
	//
	////////////////////////////
	
    /**
     * Get the currently mapped prefix for the specified namespace URI.
     * <p>
     * Note that NamespaceNotFoundException will never be thrown when obtaining the prefix for the
     * XML namespace: "http://www.w3.org/XML/1998/namespace", since this prefix is fixed.
     * 
     * @param namespaceURI
     * @throws NamespaceToPrefixResolver.NamespaceNotFoundException
     * @return the mapped prefix
     */
    @Override
    public final String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    	if ("http://www.w3.org/XML/1998/namespace".equals(namespaceURI)) {
    		return "xml";
    	}
    	if ("http://www.w3.org/2000/xmlns/".equals(namespaceURI)) {
    		return "xmlns";
    	}
    	// The no-namespace URI can only be reached through the default prefix. It yields "" when
    	// the default prefix currently maps to no namespace, and NamespaceNotFoundException
    	// otherwise.
    	if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
    		try {
				if (NoNamespace.isNoNamespaceURI(getNamespaceURIForPrefix(""))) {
					return "";
				}
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
				throw new RuntimeException();
			}
			throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
		}
    	// The walk goes from this node up to the root, so nearer declarations are seen first. A
    	// prefix that is declared, bound or unbound, in a nearer scope goes into overrides,
    	// which hides every farther declaration of the same prefix.
    	HashMap overrides = null;
        //if we find a namespace declaration matching the URI, return its prefix unless it was overridden
    	boolean hasDefault = false;
    	for (XiNode node = this; node != null; node = node.getParentNode()) {
    		for (Iterator i = node.getNamespaces(); i.hasNext(); ) {
    			XiNode ns = (XiNode)i.next();
    			String value = ns.getStringValue();
    			if (value == null) {
    				// unbinding should override default namespaces
    				if (overrides == null) {
    					overrides = new HashMap();
    				}
    				overrides.put(ns.getPrefix(), ns);
    				continue;
    			}
    			if ("".equals(value)) {
    				if (overrides == null) {
    					overrides = new HashMap();
    				}
    				overrides.put(ns.getPrefix(), ns);
    				continue;
    			}
    			// A matching prefixed declaration is returned at once. A matching default
    			// declaration only sets hasDefault and the search continues, so a prefixed binding
    			// further up wins. For example, with xmlns:p="u" on an ancestor and xmlns="u" on
    			// this node, the result is "p".
    			if (value.equals(namespaceURI)) {
    				String prefix = ns.getPrefix();
                    if (overrides == null) {
                    	if (prefix.length() > 0) {
                    		return prefix;
                    	}
        				hasDefault = true;
                    } else {
                    	if (!overrides.containsKey(prefix)) {
                    		// this namespace has not been nullified/redefined.
                    		if (prefix.length() > 0) {
                    			return prefix;
                    		}
            				hasDefault = true;
                    	}
                    }
    			}
    			if (overrides == null) {
    				overrides = new HashMap();
    			}
    			overrides.put(ns.getPrefix(), ns);
    		}
    	}
        
        //if it was the default namespace, the empty prefix is the one to use
		if (hasDefault) return "";
		
		// if prefix is not found
		throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
    	
    }
    
    ////////////////////////////
    //
    // PrefixToNamespaceResolver interface
    //
    ////////////////////////////
    
    // To prevent having to sub-class, have implemented the methods in the node.
        
    /**
     * Get the namespce URI mapped to the given prefix.
     * 
     * @param prefix
     * @throws PrefixToNamespaceResolver.PrefixNotFoundException
     * @return the namespace URI to which the prefix is bound.
     */
    @Override
    public final String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
    	return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    /**
     * Gets the namespace URI for the prefix, null if not currently bound to a URI. This is similar
     * to getNamespaceURIForPrefix except that the exception is not thrown.
     * 
     * @param prefix
     * @return the namespace URI
     */
    @Override
    public final String getURI(String prefix) {
    	if ("xml".equals(prefix)) {
    		return "http://www.w3.org/XML/1998/namespace";
    	}
    	if ("xmlns".equals(prefix)) {
    		return "http://www.w3.org/2000/xmlns/";
    	}
    	// The nearest declaration of the prefix decides. A declaration that maps to no namespace
    	// means the prefix is unbound: this returns null for a real prefix and "" for the default
    	// prefix.
    	for (XiDefaultNode node = this; node != null; node = node.m_parent) {
    		if (node.hasNamespaces()) {
		    	for (Iterator i = node.getNamespaces(); i.hasNext(); ) {
		    		Namespace ns = (Namespace)i.next();
		    		if (ns.getPrefix().equals(prefix)) {
		    			String uri = ns.getStringValue();
		    			if (NoNamespace.isNoNamespaceURI(uri)) {
		    				return (prefix.length() > 0) ? null : "";
		    			}
		    			return uri;
		    		}
		    	}
    		}
		}
        // When no declaration is found, the default prefix still resolves to "", while any other
        // prefix gives null.
        if ("".equals(prefix)) {	//that is, prefix not found and prefix is def ns prefix
        	return "";				//then return empty string
        }
        return null;
    }

    /**
     * Gets an iterator of the prefixes mapped in the current scope, starting with the
     * default namespace prefix.
     * 
     * @return iterator of prefixes
     */
    @Override
    public final Iterator getPrefixes() {
    	// The result always begins with "" and "xml". Ancestors are scanned nearest first, so the
    	// first declaration of a prefix determines whether it is listed.
    	List list = new ArrayList();
    	//always add null-prefix, and the XML mapping as an exception
    	list.add("");
    	list.add("xml");
    	/**
    	 * Prefixes that are unbound (mapped to no namespace) in a nearer scope.
    	 * Such a mapping, e.g. xmlns:xxx='', hides earlier ancestor mappings of that prefix.
    	 * <p>
    	 * The key and the value are the prefix (String).
    	 */
    	Map promotion = new HashMap(); 
        for (XiDefaultNode anc = this; anc != null; anc = anc.m_parent) {
            for (XiDefaultNode namespace = (XiDefaultNode)anc.getFirstNamespace(); namespace != null; namespace = namespace.m_nextSibling) {
            	String nprefix = namespace.getPrefix();
            	// An undeclaration hides this prefix from all farther ancestors. It does not
            	// remove the prefix if a nearer scope has already listed it.
            	if (NoNamespace.isNoNamespaceURI(namespace.getStringValue())) {
            		promotion.put(nprefix, nprefix);
            		continue;
            	}
            	//filter out duplicate mappings with an earlier defined ancestor mapping
            	if (!promotion.containsKey(nprefix) && !list.contains(nprefix)) {
            		list.add(nprefix);
            	}
            }	
		}
        return list.iterator();
    }
    

    /**
     * Gets element-default namespace for both Elements and Types; note this may be the same as the
     * default namespace for attributes.
     * 
     * @return the default namespace for element and full-type names.
     */
    @Override
    public final String getDefaultNamespaceForElementAndTypeNames() {
        // Unprefixed element and type names always resolve to no namespace, regardless of any
        // default namespace declared in the tree.
        return NoNamespace.URI;
    }

    /**
     * Gets the default namespace for built-in designator.
     * <p>
     * The intended usage is for unprefixed function names often qualified to the function
     * designator fixed namespace.
     * <p>
     * It is the URI of fixed form =
     * 'http://www.w3.org/2005/04/xpath-functions'.
     * 
     * @return The namespace.
     */    
    @Override
    public final String getDefaultNamespaceForFunctionNames() {
    	return "http://www.w3.org/2005/04/xpath-functions";
    }
    
    ////////////////////////////
    //
    // Public Id interface
    //
    ////////////////////////////
    
    /**
     * Gets the public Id.
     * 
     * @return The public Id.
     */
    @Override
    public final String getPublicId() {
    	return null;
    }

    ////////////////////////////
    //
    // Location Id interface
    //
    ////////////////////////////
    
    @Override
    public final int getLineNumber() {
    	return m_lineNumber;
    }
    
    @Override
    public final void setLineNumber(int lineNumber) {
    	m_lineNumber = lineNumber;
    }

    @Override
    public final int getColumnNumber() {
    	return m_columnNumber;
    }
    
    @Override
    public final void setColumnNumber(int columnNumber) {
    	m_columnNumber = columnNumber;
    }
    

    ////////////////////////////
    //
    // XMLStream interface
    //
    ////////////////////////////
    
    @Override
    public final void serialize(XmlContentHandler handler, XmlNodeTest nodeTest) throws SAXException {
    	content(handler, nodeTest);
    }
    
    @Override
    public void content(XmlContentHandler handler, XmlNodeTest nodeTest) throws SAXException {
    	// nodeTest must not be null. A node that fails the test writes nothing to the handler.
    	if (nodeTest.matches(this)) {
    		content(handler);
    	}
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("dm:node-kind()=\"").append(getNodeKind()).append("\"");
        sb.append(", dm:node-name()=\"").append(getName()).append("\"");
        sb.append(", dm:string-value()=\"").append(getStringValue()).append("\"");
        return sb.toString();
    }
    
    /**
     * Only the links named here are written: this node's parent and sibling links, and the back
     * links of the given neighbours. The parent's own child bookkeeping and any former neighbours
     * of this node are left as they were. Either neighbour may be null at the end of a list.
     */
    protected final void embed(AbstractParentNode parent, XiDefaultNode prevSibling, XiDefaultNode nextSibling) {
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
    
    /**
	 * Compare the two infoset items with regard to their 'document order'.
	 * An infoset might be 'synthesized', that is, have no parent. In such a case it
	 * would be a root node which has no preceding or following, and therefore no common ancestor.
	 * In such a case, ordering is merely based on the hashcode of the root nodes. If the hashcodes
	 * are equal, an exception is thrown.
	 * @param n1, n2
	 * @return
	 */
	static int compareOrder(XiDefaultNode n1, XiDefaultNode n2) {
		/*
	     * Find common Ancestor. Keep track of depth, while walking up the tree
	     */
		int n1depth = depth(n1);
		int n2depth = depth(n2);
		// The lowest common ancestor is -1 when the two nodes have different roots; otherwise it
		// ranges from 0 to the smaller of the two depths.
		int lca = commonAncestorDepth(n1, n1depth, n2, n2depth);
		/*
		 * None were found: the nodes are in different trees.
		 */
		if(-1 == lca) {
			/*
			 * Get the hashcodes of the root nodes
			 */
			int n1hc = n1.getRootNode().hashCode();
			int n2hc = n2.getRootNode().hashCode();
			if (n1hc > n2hc) {
				return GREATER;
			} else
				if (n1hc < n2hc) {
					return LESS;
				} else {
					throw new RuntimeException();
				}
		}	
		/*
		 * Get the differences in depth, i.e. how far the two need to be raised to sit just below
		 * the common ancestor. Note the reuse of the n1/n2 variables.
		 */
		int n1dd = n1depth - (lca + 1);
		while(n1dd > 0) {	// It is understood that n1dd is non-negative or it fails.
			n1 = n1.m_parent;
			n1dd--;
		}		

		int n2dd = n2depth - (lca + 1);
		while(n2dd > 0) {	// It is understood that n2dd is non-negative or it fails.
			n2 = n2.m_parent;
			n2dd--;
		}
		/*
		 * They are the same node
		 */
		if (n1 == n2)
			return EQUAL;
		return compareAcrossParents(n1, n2);
    }
	
	/**
	 * Get the number of steps to the root.<br>
	 * The back-trace depends on all the members having set their parent.
	 * @param n
	 * @return 0 for the root, 1 for direct descendants and so on.
	 */
	private static int depth(XiDefaultNode n) {
		int depth = 0;
		// The root has depth 0 and each parent step adds 1. This depends on every node in the
		// chain having its parent set.
		while (null != (n = n.m_parent)) {
			depth++;
		}
		return depth;
	}
	
	/**
	 * This method returns the depth of the lowest common ancestor, traversing from the parent towards to the root.
	 * @param n1, the first node.
	 * @param n1depth, the depth of the first node.
	 * @param n2, the second node.
	 * @param n2depth, the depth of the second node. 
	 * @return the depth in the range between 0 inclusive and min {n1depth, n2depth}, or -1 if there is no common ancestor
	 */
	private static final int  commonAncestorDepth(final XiDefaultNode n1, final int n1depth, final XiDefaultNode n2, final int n2depth) {
		/*
		 * The lowest of the depth candidates
		 */
		int lca;
		/*
		 * Get the lowest of the to depth, which is the maximum possible depth to be a lowest ancestor.
		 */
		int md = n1depth < n2depth ? n1depth : n2depth;
		/*
		 * Raise the node with the greatest depth to same depth. 
		 */
		XiDefaultNode dn1 = n1;
		for (int i = n1depth; i > md; i--) {
			dn1 = dn1.m_parent;
		}
		XiDefaultNode dn2 = n2;
		for (int i = n2depth; i > md; i--) {
			dn2 = dn2.m_parent;
		}
		/*
		 * Now, start at "same level" and test if it is the same object. If not then move a level upwards.
		 * The depth will be decreased for each step and the max possible value of the depth is md.
		 */
		
		for(lca = md; dn1 != dn2; lca--) {
			dn1 = dn1.m_parent;
			dn2 = dn2.m_parent;
			/*
			 * one parent is null, this means that the end of the tree is reached, and the tops are different.
			 */
			if (dn1 == null || dn2 == null) {
				lca = -1;
				break;
			}
		}
		return lca;
		
	}
	
	/**
	 * Compare two different nodes that sit just below a common ancestor.
	 * @param n1, not null.
	 * @param n2, not null.
	 * @return the comparison result
	 */
	private static final int compareAcrossParents(final XiDefaultNode n1, final XiDefaultNode n2) {
		XmlNodeKind nk1 = n1.getNodeKind();
		XmlNodeKind nk2 = n2.getNodeKind();
		/*
		 * Namespaces are always ordered among themselves by their order in the parent. 
		 */
		if (nk1 == XmlNodeKind.NAMESPACE) {
			if (nk2 == XmlNodeKind.NAMESPACE) {
				return compareSiblings(n1, n2);
			}
			/*
			 * Namespaces come before attributes.
			 */ 
			if (nk2 == XmlNodeKind.ATTRIBUTE) {
				return LESS;
			}
			// With a shared parent, n2 is a child node, and namespaces come before children.
			// Otherwise n2 is the element that owns n1, and n1 follows its owner.
			return n1.m_parent == n2.m_parent ? LESS : GREATER;
		}
		/*
		 * Attributes are treated in the same manner as namespaces.
		 */
		if (nk1 == XmlNodeKind.ATTRIBUTE) {
			if (nk2 == XmlNodeKind.ATTRIBUTE) {
				return compareSiblings(n1, n2);
			}
			/*
			 * Attribute after Namespaces
			 */
			if (nk2 == XmlNodeKind.NAMESPACE) {
				return GREATER;
			}
			// Same rule as for namespaces: an attribute precedes its owner's children and follows
			// its owner.
			return n1.m_parent == n2.m_parent ? LESS : GREATER;
		}
		/*
		 * n1 is neither an attribute nor a namespace; n2 is.
		 */
		if (nk2 == XmlNodeKind.ATTRIBUTE || nk2 == XmlNodeKind.NAMESPACE) {
			// With a shared parent, n1 is a child and so follows the attributes and namespaces.
			// Otherwise n1 is their owner and precedes them.
			return n1.m_parent == n2.m_parent ? GREATER : LESS;
		}
		/*
		 * Siblings are compared by their order; otherwise n1 precedes n2 only if it is n2's parent.
		 */
		return n1.m_parent == n2.m_parent ? compareSiblings(n1, n2) : n1 == n2.m_parent ? LESS : GREATER;
	}
	
	/**
	 * Determine if one node precedes or follows the other. The argument to this method should never be
	 * the same reference or be descendants of each other. 
	 * @param n1 not null
	 * @param n2 not null
	 * @return -1 if n1 precedes n2 and 1 if n1 follows n2 (and 0 - impossible - if the two nodes are the same)
	 */
	private static int compareSiblings(XiDefaultNode n1, XiDefaultNode n2) {
		/* 
		 * First search for n2 among the preceding siblings of n1, then among the following ones.
		 */
		XiDefaultNode tail = n1;
		// If n2 is found among the earlier siblings, n1 comes after it. Only when both scans fail
		// do we check for identity, and if that fails too, the nodes do not share a sibling list.
		while (null != (tail = tail.m_prevSibling)) {
			if (tail == n2) {
				return GREATER;
			}
		}
		tail = n1;
		while (null != (tail = tail.m_nextSibling)) {
			if (tail == n2) {
				return LESS;
			}
		}
		if (n1 == n2) {
			return EQUAL;
		}
		throw new IllegalArgumentException("n1, n2 are not siblings");
		
	}
	
    @Override
    public final XmlNodeList getAncestorNodeList(boolean documentOrder) {
        // Ancestors are collected nearest first; documentOrder reverses them so the list runs root
        // first. A parent that is the only ancestor is returned directly, because a one-item list
        // has only one order.
        if (m_parent != null) {
        	/**
        	 * Request the parent's parent
        	 * 1. if it does not have one, then return the parent
        	 * 2. otherwise continue search.
        	 */
        	XiDefaultNode firstAnc = (XiDefaultNode) m_parent.m_parent;
        	if (firstAnc == null) {
        		return m_parent; /* parent is the only ancestor */
        	}
        	NodeSequence ancestors = new NodeSequence();
        	ancestors.add(m_parent);
        	ancestors.add(firstAnc);
        	XiDefaultNode ancestor = (XiDefaultNode) firstAnc.m_parent;
            while (ancestor != null) {
            	ancestors.add(ancestor);
                ancestor = (XiDefaultNode) ancestor.m_parent;
            }
            if (documentOrder) {
               ancestors.reverse();
            }
            return ancestors;
        } else {
            return NodeSequence.EMPTY;
        }
    }
    
    @Override
    public final XmlNodeList getAncestorOrSelfNodeList(boolean documentOrder) {
    	// Don't create a NodeSequence if we don't have to.
        if (m_parent != null) {
        	NodeSequence ancestors = new NodeSequence();
        	ancestors.add(this);
        	ancestors.add(m_parent);
            XiDefaultNode ancestor = (XiDefaultNode) m_parent.m_parent;
            while (ancestor != null) {
            	ancestors.add(ancestor);
                ancestor = (XiDefaultNode) ancestor.m_parent;
            }
            if (documentOrder) {
               ancestors.reverse();
            }
            return ancestors;
        } else {
            return this;
        }
    }

	@Override
	public abstract XmlTypedValue getTypedValue(XmlNodeTest nodeTest);
	
	@Override
	public abstract String getLegacyStringValue(XmlNodeTest nodeTest);

    /**
     * deep text:<br>
     * 3.2.3 string-value Accessor
     * For text nodes, processing instruction nodes, attribute nodes,
     * namespace nodes and comment nodes, the string-value is the
     * content of a single property that is part of the node. For a
     * text node, the string-value is the character data of the text
     * node.<br>
     * 
     * 'Norms' for each type:<br>
     * text node/comment/CDATA: The actual text itself asis 
     * processing instruction: The actual text itself asis
     * attribute node: the normalized value of the attribute vis-a-vis the type specified in the DTD or Schema 
     * namespace node: The URI itself asis
     *  
     * For element nodes, the string-value is the concatenation of the
     * string-values of all text node descendants in document order.
     * For root nodes, the string-value is the concatenation of the
     * string-values of all text node descendants in document order.
     * <br>
     * <b>This API assumes String rather than a null</b>
     */
    @Override
    public abstract String getLegacyStringValue();

}
