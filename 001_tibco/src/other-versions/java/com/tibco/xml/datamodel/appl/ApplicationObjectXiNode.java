/*
 * Presents an XmlApplicationObject as an XiNode tree node, building parent, attribute, child and
 * namespace nodes on demand from the object's accessors. The parent, the attribute list and the
 * child list are each read at most once, behind a loaded flag, and the two lists become doubly
 * linked sibling chains of new wrappers. Navigation methods call the matching load method before
 * reading fields. A node created without a parent finds it by wrapping the object's parent and
 * splicing itself into that parent's child chain, so upward and sideways links agree. Namespace
 * lookups check the node's own declarations first, then recurse through parents.
 */
package com.tibco.xml.datamodel.appl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlItemKind;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeNavigator;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * An infoset view of an XmlApplicationObject.  Parent, attributes and children are loaded lazily. 
 */
public class ApplicationObjectXiNode implements XiNode {
	/**
	 * Substitutes for null arrays from the application object, so the load loops simply run zero
	 * times.
	 */
	private static final ExpandedName[] EMPTY_EXPANDED_NAMES = new ExpandedName[0];
	private static final XmlApplicationObject[] EMPTY_APPLICATION_OBJECTS = new XmlApplicationObject[0];
    
	/** The application object this node represents. */
	private final XmlApplicationObject applicationObject;
	
	/**
	 * Sibling links are written only by the parent wrapper's loadAttributes, loadChildren and
	 * relinkSibling. They therefore mean something only once this node sits in a chain its parent
	 * built.
	 */
	private ApplicationObjectXiNode previousSibling;
	private ApplicationObjectXiNode nextSibling;
	/**
	 * True once parentNode is settled, including when the object has no parent and parentNode
	 * stays null. The two-argument constructor sets it up front.
	 */
	private boolean parentLoaded;
	private ApplicationObjectXiNode parentNode;
	
	/**
	 * Each loaded flag makes its load method run once. Attributes or children the application
	 * object reports later are not picked up by this wrapper.
	 */
	private boolean attributesLoaded;
	private XiNode firstAttribute;

	private boolean childrenLoaded;
	private XiNode firstChild;
	private XiNode lastChild;

	public XmlApplicationObject getApplicationObject() {
		return applicationObject;
	}

	
	/**
	 * Resolving the parent may build a new wrapper for it and splice this node into that wrapper's
	 * child chain; see loadParent.
	 */
	public XiNode getParentNode() {
		loadParent();
		return parentNode;
	}

	/**
	 * Used for a node whose parent is not yet known; loadParent finds it later. The null check
	 * comes after the assignment, but the exception still keeps a node with no object from being
	 * returned.
	 */
	public ApplicationObjectXiNode(XmlApplicationObject theApplicationObject) { 
		this.applicationObject = theApplicationObject;
		if (applicationObject == null) {
			throw new NullPointerException();
		}
	}

	/**
	 * Used for wrappers built from inside the tree (children, attributes, namespace nodes), where
	 * the parent is already known. loadParent therefore does not ask their application object for
	 * its parent.
	 */
	public ApplicationObjectXiNode(ApplicationObjectXiNode parent, XmlApplicationObject theApplicationObject) { 
		this.applicationObject = theApplicationObject;
		this.parentNode = parent;
		this.parentLoaded = true;
		if (applicationObject == null) {
			throw new NullPointerException();
		}
	}
	
	public XiNode appendChild(XiNode node) {
		throw new RuntimeException();
	}
	
	public XiNode copy() {
		throw new RuntimeException();
	}
	
    /**
     * Atomic values are read from the object's typed value on every call; nothing is cached.
     */
    public XmlAtomicValue getAtomicValue() {
        return this.getTypedValue().getAtom(0);
    }
    
    public XmlAtomicValue getAtomicValue(int i) {
        return this.getTypedValue().getAtom(i);
    }
    
    public int getAtomicValueCount() {
        return this.getTypedValue().size();
    }
	
    /**
     * Treats the node as a one-item sequence: index 0 is the node itself and any other index
     * throws.
     */
    public XmlItem get(int i) {
    	if (i == 0) {
    		return this;
    	}
    	throw new ArrayIndexOutOfBoundsException(i);
    }
    
	public XmlItem getFirst() {
		return this;
	}
    
    public boolean isMultiple() {
    	return false;
    }

    public boolean isValueSet() {
        return false;
    }

	/**
	 * Linear scan of the lazily built attribute chain, comparing names with equals. Returns null
	 * when no name matches, including when there are no attributes.
	 */
	public XiNode getAttribute(ExpandedName id) {
		for (XiNode n = getFirstAttribute(); n != null; n = n.getNextSibling()) {
			if (n.getName().equals(id)) return n;
		}
		return null;
	}

	public SmDataComponent getDeclaration() {
		return null;
	}

	public XiNode getFirstAttribute() {
		loadAttributes();
		return firstAttribute;
	}
	
	public XiNode getFirstChild() {
		loadChildren();
		return firstChild;
	}

	public XiNode getLastChild() {
		loadChildren();
		return lastChild;
	}

	/**
	 * Builds the whole namespace list only to take its first entry. Returns null when this node
	 * declares no prefixes.
	 */
	public XiNode getFirstNamespace() {
		Iterator it = getNamespaces();
		if (it.hasNext()) {
			return (XiNode) it.next();
		} else {
			return null;
		}
	}

	public String getPrefix() {
		throw new RuntimeException("Implement me");
	}
	
	/**
	 * Loads the parent first because a node built with the one-argument constructor gets sibling
	 * links only when loadParent splices it into the parent's child chain. Without that call such
	 * a node would report no siblings.
	 */
	public XiNode getNextSibling() {
		loadParent();
		return nextSibling;
	}

	public boolean hasAttributes() {
		loadAttributes();
		return firstAttribute != null;
	}

	public boolean hasNamespaces() {
		return getNamespaces().hasNext();
	}
	
	/**
	 * getChildren loads the children itself, so this reflects the object's children even on the
	 * first call.
	 */
	public boolean hasChildNodes() {
		return getChildren().hasNext();
	}
	
	/**
	 * Each namespace node's local name is its prefix, which is also how findPrefixForNamespace
	 * reads it. Only this node's own declarations are searched, not those of ancestors.
	 */
	public XiNode getNamespace(String prefix) {
		Iterator it = getNamespaces();
		while (it.hasNext()) {
			XiNode namespace = (XiNode) it.next();
			if (namespace.getName().getLocalName().equals(prefix)) return namespace;
		}
		return null;
	}

	public void setAtomicValues(XmlAtomicValue[] values) {
		setTypedValue(null);
		throw new RuntimeException("FINISHME");
	}

	public XiNode getPreviousSibling() {
		loadParent();
		return previousSibling;
	}

	public boolean hasPreviousSibling() {
		return getPreviousSibling() != null;
	}

	public void setStringValue(String v) {
		throw new RuntimeException("FINISHME");
	}

	public boolean hasNextSibling() {
		return getNextSibling() != null;
	}

	public int getIndex() {
		throw new RuntimeException("Deprecated, evil, eliminate this entirely");
	}
	
	public void setIndex(int i) {
		throw new RuntimeException("Deprecated, evil, eliminate this entirely");
	}

	/**
	 * Turns the null of the recursive search into NamespaceNotFoundException, so callers never
	 * receive a null prefix.
	 */
	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		String prefix = findPrefixForNamespace(this, namespaceURI);
		if (prefix == null) {
			throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
		}
		return prefix;
	}

	/**
	 * Resolves innermost first. The xml namespace maps to "xml" without any lookup; otherwise this
	 * node's declarations are checked in order, then each ancestor through getParentNode. A
	 * no-namespace URI matches any declaration whose value is also no-namespace, and at the root
	 * with no match it yields the empty prefix; any other unmatched URI yields null. Example: for
	 * URI U on a node with no declarations whose parent declares p=U, the first level finds
	 * nothing and the recursion returns p.
	 */
	private String findPrefixForNamespace(XiNode node, String namespaceURI) {
		if (node == null) 
			return null;
		if ("http://www.w3.org/XML/1998/namespace".equals(namespaceURI))
			return "xml";
		
		Iterator it = node.getNamespaces();
		// A null iterator from another XiNode implementation is reported with that node's class
		// name instead of failing later inside hasNext.
		if (it == null) throw new NullPointerException("Null namespaces returned by " + node.getClass().getName());
		while (it.hasNext()) {
			XiNode namespaceNode = (XiNode) it.next();
			String prefix = namespaceNode.getName().getLocalName();
			String namespace = namespaceNode.getStringValue(); 
			if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
				if (NoNamespace.isNoNamespaceURI(namespace))
					return prefix;
			} else {
				if (namespaceURI.equals(namespace))
					return prefix;
			}
		}
		XiNode parent = node.getParentNode();
		if (parent == null) {
			if (NoNamespace.isNoNamespaceURI(namespaceURI))
				return "";
			return null;
		}
		return findPrefixForNamespace(parent, namespaceURI);
	}

	/**
	 * The prefix must be non-null, because equals is called on it. This node's local prefixes are
	 * checked first, then the parent's own getNamespaceURIForPrefix, so a prefix declared lower
	 * hides the same prefix higher up. At the root, the empty prefix resolves to NoNamespace.URI
	 * and any other unknown prefix throws PrefixNotFoundException.
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		if (prefix.equals("xml"))
			return "http://www.w3.org/XML/1998/namespace";
		
		// Check node first, then ancestors for in Scope Namespaces
		for (Iterator it = getLocalPrefixes(); it.hasNext(); ) {
			String aPrefix = (String) it.next();
			if (aPrefix.equals(prefix))
				return applicationObject.getApplicationObjectNamespaceForPrefix(prefix);
		}
		// Get namespaces via recursion (hide any behind this node), but only if we
		// have a parent.
		PrefixToNamespaceResolver parent = getParentNode();
		if (parent == null) {
			if (prefix.length() == 0) {
				return NoNamespace.URI;
			} 
			throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
		}
		// recurse to parent for possible namespace - this is backward recursion
		return parent.getNamespaceURIForPrefix(prefix);
	}

	public String getURI(String prefix) {
		return NoNamespace.getURI(prefix, this);
	}

	public SmType getType() {
		return null;
	}
	
	public XmlValidity getValidity() {
		return null;
	}

	public void setBaseURI(String uri) {
		throw new RuntimeException();
	}

	/**
	 * As an XmlItem sequence this node is exactly one node item. size, get, getItem and getNode
	 * agree that only index 0 exists.
	 */
	public final int size() {
		return 1;
	}

	public final XmlItem getItem(int i) throws ArrayIndexOutOfBoundsException {
		if (i == 0) {
			return this;
		} else {
			throw new ArrayIndexOutOfBoundsException(i);
		}
	}
	
	public final boolean isAtomSet() {
		return false;
	}

	public final boolean isEmpty() {
		return false;
	}

	public final boolean isNodeSet() {
		return true;
	}

	public final boolean isSingleton() {
		return true;
	}

	/**
	 * The handler must also implement XmlContentHandler, or the cast throws ClassCastException.
	 */
	public void serialize(XmlSequenceHandler result) throws SAXException {
		serialize((XmlContentHandler) result);
	}

	public final XmlTreeNode getNode(int i) throws ArrayIndexOutOfBoundsException {
		if (i == 0) {
			return this;
		}
		throw new ArrayIndexOutOfBoundsException(i);
	}

	public XmlTreeNodeNavigator getNavigator() {
		throw new RuntimeException();
	}

	public final XmlItemKind getItemKind() {
		return XmlItemKind.NODE;
	}

	public void setAtomicValue(XmlAtomicValue value) {}

	public void setAttribute(XiNode attribute) {
	}

	public void setDeclaration(SmDataComponent declaration) {
	}

	/**
	 * Accepts only namespace nodes of the kind getNamespaces produces, meaning a wrapper around a
	 * NamespaceApplicationObject; any other node fails one of the casts. The prefix and URI are
	 * written through to the application object, and this wrapper keeps no copy.
	 */
	public void setNamespace(XiNode namespace) {
		NamespaceApplicationObject nsObj = (NamespaceApplicationObject) ((ApplicationObjectXiNode) namespace).applicationObject;
		this.applicationObject.setApplicationObjectNamespace(nsObj.getPrefix(), nsObj.getNamespace());
	}

	public void setType(SmType type) {
	}

	public void setValidity(XmlValidity validity) {
		throw new RuntimeException();
	}

	/**
	 * Computed from the object's typed value on every call, never cached.
	 */
	public String getStringValue() {
		return applicationObject.getApplicationObjectTypedValue().getSerializedForm(null);
	}

	/**
	 * Loads attributes, then walks the sibling chain from the firstAttribute value read when the
	 * iterator is created. With no attributes, the shared Iterators.EMPTY is returned instead.
	 */
	public Iterator getAttributes() {
		loadAttributes();
		if (firstAttribute == null) {
			return Iterators.EMPTY;
		} else {
			return new Iterator() {
				private XiNode current = firstAttribute;

				{
					bindOwner(ApplicationObjectXiNode.this);
				}

				public boolean hasNext() {
					return current != null;
				}

				public Object next() {
					XiNode result = current;
					if (result == null) return null;
					// Attribute wrappers were built with their parent, so getNextSibling reads the
					// link set by loadAttributes without triggering a parent load.
					current = current.getNextSibling();
					return result;
				}

				public void remove() {
					ExpandedName name = current.getName();
					next();
					removeAttribute(name);
				}
				private final void bindOwner(ApplicationObjectXiNode owner) {}
			};
		}
	}

	/**
	 * Loads children first. The children were built with this node as parent, so walking
	 * getNextSibling never starts another parent load.
	 */
	public Iterator getChildren() {
		loadChildren();
		if (firstChild == null) {
			return Iterators.EMPTY;
		} else {
			return new Iterator() {
				private XiNode current = firstChild;

				{
					bindOwner(ApplicationObjectXiNode.this);
				}

				public boolean hasNext() {
					return current != null;
				}

				public Object next() {
					XiNode result = current;
					if (result == null) return null;
					current = current.getNextSibling();
					return result;
				}

				public void remove() {
					XiNode child = current;
					next();
					ApplicationObjectXiNode.this.removeChild(child);
				}

				private final void bindOwner(ApplicationObjectXiNode owner) {}
			};
		}
	}
	
	/**
	 * Builds a fresh list on each call, one wrapper per local prefix with this node as parent.
	 * Namespace nodes are therefore not shared between calls, and comparing them by identity
	 * across calls fails. They have no sibling links and are reachable only through the returned
	 * iterator.
	 */
	public Iterator getNamespaces() {
		Iterator prefixes = applicationObject.getApplicationObjectLocalPrefixes();
		if (! prefixes.hasNext()) {
			return Iterators.EMPTY;
		} else {
			ArrayList list = new ArrayList();
			while (prefixes.hasNext()) {
				String prefix = (String) prefixes.next();
				String namespace = applicationObject.getApplicationObjectNamespaceForPrefix(prefix);
				list.add(new ApplicationObjectXiNode(this, new NamespaceApplicationObject(prefix, namespace)));
			}
			return list.iterator();
		}
	}
	
	/**
	 * Returns the shared ApplicationObjectXiNodeFactory.INSTANCE, not the factory chosen by
	 * XiFactoryFactory.
	 */
	public XiFactory getNodeFactory() {
		return ApplicationObjectXiNodeFactory.INSTANCE;
	}

	public XiNode insertBefore(XiNode node, XiNode ref) {
		return null;
	}

	public XiNode removeAttribute(ExpandedName id) {
		return null;
	}

	public XiNode removeChild(XiNode node) {
		return null;
	}

	public XiNode removeChild(XiNode child, boolean replaceWithDefault) {
		return null;
	}

	/**
	 * Captures the namespace node before the declaration is removed, so the caller gets what was
	 * removed. The result is null if the prefix was not declared locally, but the remove call
	 * still runs.
	 */
	public XiNode removeNamespace(String namespacePrefix) {
		XiNode n = getNamespace(namespacePrefix);
		applicationObject.removeApplicationObjectNamespace(namespacePrefix);
		return n;
	}

	/**
	 * A null name is reported at once with the object's class, since callers such as getAttribute
	 * call equals on the name.
	 */
	public ExpandedName getName() {
		ExpandedName name = applicationObject.getApplicationObjectName();
		if (name == null) {
			throw new NullPointerException("Application object: " + applicationObject.getClass().getName() + " returned a null name");
		}
		return name;
	}
	
	public XmlNodeKind getNodeKind() {
		return applicationObject.getApplicationObjectNodeKind();
	}

	public XmlTypedValue getTypedValue() {
		return applicationObject.getApplicationObjectTypedValue();
	}

	public void serialize(XmlContentHandler saxHandler) throws SAXException {
	}

	public void setTypedValue(XmlTypedValue typedValue) {
	}

	public String getBaseURI() {
		return null;
	}

	/**
	 * A null iterator is turned into an error naming the object's class, because getPrefixes and
	 * getNamespaceURIForPrefix iterate the result directly.
	 */
	public Iterator getLocalPrefixes() {
		Iterator it = applicationObject.getApplicationObjectLocalPrefixes();
		if (it == null) {
			throw new NullPointerException("Application Object: " + applicationObject.getClass().getName() + " returned a null local prefixes iterator.");
		}
		return it;
	}

	/**
	 * Collects prefixes from this node up to the root, keeping the first occurrence of each,
	 * innermost first. Example: a child declaring a,b under a parent declaring b,c gives a,b,c.
	 * Walking up calls getParentNode, which may build parent wrappers, and list.contains makes the
	 * work quadratic in the number of prefixes.
	 */
	public Iterator getPrefixes() {
		ArrayList list = new ArrayList();
		
		for (XiNode n = this; n != null; n = n.getParentNode()) {
			Iterator i2 = n.getLocalPrefixes();
			while (i2.hasNext()) {
				String name = (String) i2.next();
				if (! list.contains(name)) {
					list.add(name);
				}
			}
		}
		return list.iterator();
	}
	
	public NamespaceContext snapshot() {
		return null;
	}

	/**
	 * Each attribute name becomes a wrapper around an AttributeApplicationObject bound to this
	 * object and that name, linked in array order. No last pointer is kept for attributes.
	 * Example: names [a, b] give firstAttribute a, a.next b and b.previous a.
	 */
	private void loadAttributes() {
		if (attributesLoaded) {
			return;
		}
		ExpandedName[] attributeNames = applicationObject.getApplicationObjectAttributes();
		if (attributeNames == null) {
			attributeNames = EMPTY_EXPANDED_NAMES;
		}
		ApplicationObjectXiNode previous = null;
		firstAttribute = null;
		for (int i=0; i<attributeNames.length; i++) {
			ExpandedName name = attributeNames[i];
			ApplicationObjectXiNode attribute = new ApplicationObjectXiNode(this, 
					new AttributeApplicationObject(applicationObject, name));
			if (previous == null) {
				firstAttribute = attribute;
			} else {
				previous.nextSibling = attribute;
			}
			attribute.previousSibling = previous;
			previous = attribute;
		}
		attributesLoaded = true;
	}

	/**
	 * Wraps each child object with this node as parent and links them in array order, recording
	 * both ends. A null array counts as no children. A null entry throws with its index before
	 * childrenLoaded is set, and the links are reset at the start, so a later call rebuilds from
	 * scratch.
	 */
	private void loadChildren() {
		if (childrenLoaded) {
			return;
		}
		XmlApplicationObject[] children = applicationObject.getApplicationObjectChildren();
		if (children == null) {
			children = EMPTY_APPLICATION_OBJECTS;
		}
		ApplicationObjectXiNode previous = null;
		firstChild = null;
		lastChild = null;
		for (int i=0; i<children.length; i++) {
			XmlApplicationObject child = children[i];
			if (child == null) {
				throw new NullPointerException("Application object: " + applicationObject.getClass().getName() + " returned a null child, index #" + i);
			}
			ApplicationObjectXiNode childNode = new ApplicationObjectXiNode(this, child);
			if (previous == null) {
				firstChild = childNode;
			} else {
				previous.nextSibling = childNode;
			}
			childNode.previousSibling = previous;
			previous = childNode;
		}
		// Stays null when there are no children, matching firstChild.
		lastChild = previous;
		childrenLoaded = true;
	}

	/**
	 * For a node made without a parent, wraps the parent object in a new node. That node then
	 * loads its children and swaps out the wrapper it made for this object, so its child chain
	 * contains this very node and this node's sibling links point at real siblings. The new parent
	 * wrapper is itself parentless until asked, so climbing the tree repeats this once per level.
	 */
	private void loadParent() {
		if (parentLoaded)
			return;
		XmlApplicationObject parent = applicationObject.getApplicationObjectParent();
		if (parent == null) {
			parentLoaded = true;
			return;
		}
		
		parentLoaded = true;
		parentNode = new ApplicationObjectXiNode(parent);
		parentNode.replaceChild(this);
	}
	
	// Replace a child by application object instance (this should not be exposed!)
	private void replaceChild(ApplicationObjectXiNode newChild) {
		// Matches by identity of the wrapped application object, not by equals. If the parent's
		// children do not include this object, the tree is inconsistent and a RuntimeException is
		// thrown.
		for (XiNode n = getFirstChild(); n != null; n = n.getNextSibling()) {
			ApplicationObjectXiNode xiNode = (ApplicationObjectXiNode) n;
			if (xiNode.applicationObject == newChild.applicationObject) {
				relinkSibling(xiNode, newChild);
				return;
			}
		}
		throw new RuntimeException("Internal error, couldn't replace child");
	}

	/**
	 * Puts newChild in xiNode's place, updating the neighbours' links, or firstChild and lastChild
	 * at the ends. Example: with children A,B,C and B replaced by B', the result is A.next=B',
	 * B'.prev=A, B'.next=C and C.prev=B'. newChild's parentNode is not touched here; loadParent
	 * set it before calling.
	 */
	private void relinkSibling(ApplicationObjectXiNode xiNode, ApplicationObjectXiNode newChild) {
		// relink previous
		if (xiNode.previousSibling == null) {
			newChild.previousSibling = null;
			firstChild = newChild;
		} else {
			xiNode.previousSibling.nextSibling = newChild;
			newChild.previousSibling = xiNode.previousSibling;
		}
		// relink next
		if (xiNode.nextSibling == null) {
			newChild.nextSibling = null;
			lastChild = newChild;
		} else {
			xiNode.nextSibling.previousSibling = newChild;
			newChild.nextSibling = xiNode.nextSibling;
		}
		// tombstone old node
		xiNode.nextSibling = null;
		// Clears the discarded wrapper's links and parent state. Anyone still holding it sees no
		// siblings, and its next navigation loads a parent afresh.
		xiNode.parentLoaded = false;
		xiNode.parentNode = null;
		xiNode.previousSibling = null;
	}

	public Iterator getAncestorAxis() {
		return null;
	}

	public Iterator getAncestorOrSelfAxis() {
		return null;
	}

	public Iterator getDescendantAxis() {
		return null;
	}

	public Iterator getDescendantOrSelfAxis() {
		return null;
	}

	public Iterator getFollowingAxis() {
		return null;
	}

	public Iterator getFollowingSiblingAxis() {
		return null;
	}

	public Iterator getParentAxis() {
		return null;
	}

	public Iterator getPrecedingAxis() {
		return null;
	}

	public Iterator getPrecedingSiblingAxis() {
		return null;
	}

	public Iterator getSelfAxis() {
		return null;
	}

	public Enumeration getAttributeNames() {
		return null;
	}

	public String getAttributeStringValue(ExpandedName name) {
		return null;
	}

	public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
		return null;
	}
	
	public String getDefaultNamespaceForElementAndTypeNames() {
		return null;
	}

	public String getDefaultNamespaceForFunctionNames() {
		return null;
	}
	
	public XiNode getRootNode() {
		return null;
	}	

	public XiNode appendElement(ExpandedName tag) {
		XiNode e = this.getNodeFactory().createElement(tag);  
		this.appendChild(e);
		return e;
	}
	
	public XiNode appendElement(ExpandedName tag, XmlTypedValue typedValue) {
		XiNode e = this.getNodeFactory().createElement(tag, typedValue);  
		this.appendChild(e);
		return e;
	}
	
	public void normalize() {
	}

	public void appendText(String text) {
		this.appendChild(this.getNodeFactory().createTextNode(text));
	}
	
	public void appendText(XmlTypedValue sequence) {
		this.appendChild(this.getNodeFactory().createTextNode(sequence));
	}

	public XiNode appendElement(ExpandedName id, String uri) {
		return null;
	}

	public void number() {
	}

	public XiNode setAttributeStringValue(ExpandedName name, String value) {
		return null;
	}

	public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
		return null;
	}

	public void setColumnNumber(int nbr) {
	}

	public void setLineNumber(int nbr) {
	}

	/**
	 * Line and column positions are not tracked: the setters ignore their argument and the getters
	 * report 0.
	 */
	public int getColumnNumber() {
		return 0;
	}

	public int getLineNumber() {
		return 0;
	}

	public String getPublicId() {
		return null;
	}

	public String getSystemId() {
		return null;
	}

	public XiNode setNamespace(String prefix, String namespaceURI) {
		return null;
	}

	public Iterator getAncestorAxis(XmlNodeTest name) {
		return null;
	}

	public Iterator getAncestorOrSelfAxis(XmlNodeTest name) {
		return null;
	}

	public Iterator getAttributes(XmlNodeTest name) {
		return null;
	}

	public Iterator getChildren(XmlNodeTest name) {
		return null;
	}

	public Iterator getChildren(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	public XmlNodeList getChildNodeList(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	public XmlTreeNode getAttributeTreeNode(ExpandedName name) {
		throw new UnsupportedOperationException();
	}
	
	public XmlTreeNode getParentTreeNode() {
		throw new UnsupportedOperationException();
	}
	
	public Iterator getDescendantAxis(XmlNodeTest name) {
		return null;
	}

	public Iterator getDescendantOrSelfAxis(XmlNodeTest name) {
		return null;
	}

	public Iterator getFollowingAxis(XmlNodeTest name) {
		return null;
	}

	public Iterator getFollowingSiblingAxis(XmlNodeTest name) {
		return null;
	}

	public Iterator getNamespaces(XmlNodeTest name) {
		return null;
	}

	public Iterator getParentAxis(XmlNodeTest name) {
		return null;
	}

	public Iterator getPrecedingAxis(XmlNodeTest name) {
		return null;
	}

	public Iterator getPrecedingSiblingAxis(XmlNodeTest name) {
		return null;
	}

	public Iterator getSelfAxis(XmlNodeTest name) {
		return null;
	}

	public void serialize(XmlContentHandler saxHandler, XmlNodeTest name) throws SAXException {

	}

	public String getStringValue(XmlNodeTest nodeTest) {
		return null;
	}

	public boolean getPreserveWhitespace() {
		return false;
	}

	public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute attr) {
		return null;
	}

	public boolean isLexical() {
		return false;
	}

}
