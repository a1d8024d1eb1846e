/*
 * Wraps an XmlApplicationObject so that a non-XML model can be walked as an XiNode tree. Parent,
 * attribute and child nodes are built lazily on first request, and boolean flags make each load
 * happen at most once per node. Attribute and child nodes get the creating node as their already
 * resolved parent and are linked to each other through previousSibling and nextSibling. A node
 * built without a parent creates its parent when first asked for it, then splices itself into that
 * parent's child list in place of the parent's own wrapper for the same object. Namespace lookups
 * read the application object's local prefixes and then walk up the parent chain.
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

import javax.xml.XMLConstants;

import org.xml.sax.SAXException;

/**
 * The adapter to convert XmlApplicationObject objects into XiNode objects.
 * Application objects are instances of non-XML models which are to be adapted
 * so they can provide an XML tree view.
 * 
 */
public class ApplicationObjectXiNode implements XiNode {
	
	// The underlying application object. Never null
	private final XmlApplicationObject applicationObject;
	
	
	// The preceding and following sibling nodes
	private ApplicationObjectXiNode previousSibling;
	/**
	 * These links are only ever written by the parent's loadAttributes, loadChildren or
	 * spliceNode, never by this node for itself. A node made with the one-argument constructor has
	 * both null until loadParent has placed it in its parent's child list.
	 */
	private ApplicationObjectXiNode nextSibling;
	
	// If the parent has been resolved at least once. It is important that this is distinct
	//  from parentNode, to avoid having to load the entire tree at once
	private boolean parentResolved;
	
	// The parent node - may be null
	private ApplicationObjectXiNode parentNode;
	
	
	// If the attributes were loaded at least once
	private boolean attributesLoaded;
	
	// The first attribute, a node backed by an AttributeApplicationObject
	private XiNode firstAttribute;
	
	// If the children were loaded at least once
	private boolean childrenLoaded;
	
	// The first and last child
	private XiNode firstChild, lastChild;
	
	
	/**
	 * Shared zero-length arrays used when the application object returns null, so the load loops
	 * simply run zero times.
	 */
	private static final ExpandedName [] emptyAttributeNames = (new ExpandedName [] {});
	private static final XmlApplicationObject [] emptyChildObjects = (new XmlApplicationObject [] {});	
	
	
	/**
	 * Construct an application object based node. The parent is resolved
	 * lazily from the application object's parent.
	 * 
	 * @param applObj the app obj, must not be null
	 */
	public ApplicationObjectXiNode(XmlApplicationObject applObj) {
		// A null object fails here, at construction, rather than at the first lazy load.
		applicationObject = applObj;
		if (applicationObject == null)
			throw new NullPointerException();
	}
	
	/**
	 * Used for nodes created by loadAttributes, loadChildren and getNamespaces. Because
	 * parentResolved is set, getParentNode returns aoxn without consulting the application object,
	 * so attribute and namespace nodes report this node as their parent whatever their own object
	 * says.
	 */
	public ApplicationObjectXiNode(ApplicationObjectXiNode aoxn, XmlApplicationObject applObj) {
			applicationObject = applObj;
			parentNode = aoxn;
			parentResolved = true;
			if (applicationObject == null)
				throw new NullPointerException();
	}

	/**
	 * Get the application object for this node.
	 * 
	 * @return the application object
	 */
	public XmlApplicationObject getApplicationObject() {
		return applicationObject;
	}
	
	
	/*
	 * @see com.tibco.xml.datamodel.XiNode#getParentNode()
	 */
	public XiNode getParentNode() {
		// For a node built without a parent, this may construct the parent and splice this node
		// into the parent's children.
		loadParent();
		return parentNode;
	}
	
	
	/*
	 * @see com.tibco.xml.datamodel.XiNode#appendChild(com.tibco.xml.datamodel.XiNode)
	 */
	public XiNode appendChild(XiNode newChild) {
		throw new RuntimeException();
	}
	
	/*
	 * @see com.tibco.xml.datamodel.XiNode#copy()
	 */
	public XiNode copy() {
		throw new RuntimeException();
	}
	
	
	/*
	 * @see com.tibco.xml.data.primitive.XmlLexicalValue#getAtomicValue()
	 */
	public XmlAtomicValue getAtomicValue() {
		// Delegates to the typed value's first atom, so how an empty value behaves depends on the
		// XmlTypedValue implementation.
		return getTypedValue().getAtom(0);
	}
	

	/*
	 * @see com.tibco.xml.datamodel.XiNode#getAtomicValue(int)
	 */
	public XmlAtomicValue getAtomicValue(int index) {
		return getTypedValue().getAtom(index);
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#getAtomicValueCount()
	 */
	public int getAtomicValueCount() {
		return getTypedValue().size();
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#get(int)
	 */
	public XmlItem get(int index) {
		// A node acts as a one-item sequence holding itself, so index 0 is the only valid index.
		if (index == 0) return this;
		throw new ArrayIndexOutOfBoundsException(index);
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#getFirst()
	 */
	public XmlItem getFirst() {
		return this;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#isMultiple()
	 */
	public boolean isMultiple() {
		// The node is a single, unvalidated view: it is never a multiple item, and no declaration,
		// type or validity is recorded for it.
		return false;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#isValueSet()
	 */
	public boolean isValueSet() {
		return false;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#getAttribute(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public XiNode getAttribute(ExpandedName name) {
		XiNode cur;
		// Linear scan of the attribute chain, which getFirstAttribute loads first. Names are
		// compared with ExpandedName.equals, and the first match wins if a name occurs twice.
		for (cur = getFirstAttribute(); cur != null; cur = cur.getNextSibling()) {
			if (cur.getName().equals(name)) return cur;
		}
		return null;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#getDeclaration()
	 */
	public SmDataComponent getDeclaration() {
		return null;
	}
	

	/*
	 * @see com.tibco.xml.datamodel.XiNode#getFirstAttribute()
	 */
	public XiNode getFirstAttribute() {
		loadAttributes();
		return firstAttribute;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#getFirstChild()
	 */
	public XiNode getFirstChild() {
		loadChildren();
		return firstChild;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#getLastChild()
	 */
	public XiNode getLastChild() {
		loadChildren();
		return lastChild;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#getFirstNamespace()
	 */
	public XiNode getFirstNamespace() {
		// getNamespaces builds fresh nodes on every call, so two calls return different node
		// objects for the same declaration.
		Iterator i = getNamespaces();
		return i.hasNext() ? (XiNode)i.next() : null;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#getPrefix()
	 */
	public String getPrefix() {
		throw new RuntimeException("Implement me");
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#getNextSibling()
	 */
	public XiNode getNextSibling() {
		// loadParent must run first: a node built without a parent has no sibling links until it
		// has been spliced into its parent's child list.
		loadParent();
		return nextSibling;
	}
	
	
	/*
	 * @see com.tibco.xml.datamodel.XiNode#hasAttributes()
	 * 
	 * This implementation must load the attributes even if hasAttributes()
	 * is only called so as to find out if there are any.
	 */
	public boolean hasAttributes() {
		// Building every attribute node is the only way to learn whether any exist, because the
		// count comes from the loaded chain.
		loadAttributes();
		return firstAttribute != null;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#hasNamespaces()
	 */
	public boolean hasNamespaces() {
		return getNamespaces().hasNext();
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#hasChildNodes()
	 */
	public boolean hasChildNodes() {
		// Like hasAttributes, this builds every child node in order to answer.
		return getChildren().hasNext();
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#getNamespace(java.lang.String)
	 */
	public XiNode getNamespace(String prefix) {
		Iterator namespaces = getNamespaces();
		while (namespaces.hasNext()) {
			XiNode data = (XiNode) (namespaces.next());
			// The local name of a namespace node's name serves as its prefix, the same convention
			// findNamespacePrefix relies on.
			if (data.getName().getLocalName().equals(prefix)) {
				return data;
			}
		}
		return null;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#setAtomicValues(com.tibco.xml.data.primitive.XmlAtomicValue[])
	 */
	public void setAtomicValues(XmlAtomicValue[] values) {
		setTypedValue(null);
		if (1 == 1) {
			throw new RuntimeException("FINISHME");
		}
	}

	
	/*
	 * @see com.tibco.xml.datamodel.XiNode#getPreviousSibling()
	 */
	public XiNode getPreviousSibling() {
		// Same reasoning as getNextSibling: the links exist only after the parent has been
		// resolved and spliced.
		loadParent();
		return previousSibling;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#hasPreviousSibling()
	 */
	public boolean hasPreviousSibling() {
		if (getPreviousSibling() != null) {
			return true;
		} else {
			return false;
		}
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlLexicalValue#setStringValue(java.lang.String)
	 */
	public void setStringValue(String value) {
		throw new RuntimeException("FINISHME");
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#hasNextSibling()
	 */
	public boolean hasNextSibling() {
		if (getNextSibling() != null) {
			return true;
		} else {
			return false;
		} 
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#getIndex()
	 */
	public int getIndex() {
		throw new RuntimeException("Deprecated, evil, eliminate this entirely");
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#setIndex(int)
	 */
	public void setIndex(int index) {
		throw new RuntimeException("Deprecated, evil, eliminate this entirely");
	}


	public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		
		// A null result means no declaration was found on this node or any ancestor, and callers
		// get the resolver exception instead.
		String prefix = findNamespacePrefix(this, uri);
		if (prefix == null) {
			throw new NamespaceToPrefixResolver.NamespaceNotFoundException(uri);
		}
		return prefix;
	}
	
	/**
	 * Checks the reserved xml URI first, then this node's namespace nodes in order, then recurses
	 * to the parent. A no-namespace URI matches any declaration whose URI is also no-namespace.
	 * Example: if "urn:a" is declared as "a" only on the grandparent, two recursions happen and
	 * "a" is returned.
	 */
	private String findNamespacePrefix(XiNode xin, String uri) {
		if (xin == null) return null;
		
		if (XMLConstants.XML_NS_URI.equals(uri)) return XMLConstants.XML_NS_PREFIX;
	
		Iterator namespaces = xin.getNamespaces();
		if (namespaces == null) {
			// A null iterator from some other XiNode implementation is reported with that node's
			// class name rather than failing later on hasNext.
			throw new NullPointerException("Null namespaces returned by " + xin.getClass().getName());
		}
		while (namespaces.hasNext()) {
			XiNode ns = (XiNode) namespaces.next();
			String prefix = ns.getName().getLocalName();
			String nsURI = ns.getStringValue();
			
			if (NoNamespace.isNoNamespaceURI(uri))	{
				if (NoNamespace.isNoNamespaceURI(nsURI)) {
					return prefix;
				}
			} else if (uri.equals(nsURI)) {
				return prefix;
			}
		}
		
		// Get parent and recurse so we can find prefix declared there
		XiNode parent = xin.getParentNode();
		// At the root with no match, a no-namespace URI resolves to the empty default prefix; any
		// other URI is unresolved.
		if (parent == null) {
			if (NoNamespace.isNoNamespaceURI(uri)) {
				return "";  // Default namespace
			}
			return null;
		}
		return findNamespacePrefix(parent, uri);
	}
	
	
	/*
	 * @see com.tibco.xml.datamodel.XiNode#getNamespaceURIForPrefix(java.lang.String)
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		// The prefix must not be null, since it is dereferenced at once. The reserved xml prefix
		// resolves without looking at any node.
		if (prefix.equals(XMLConstants.XML_NS_PREFIX)) {
			return XMLConstants.XML_NS_URI;
		}
		
		// A local prefix is resolved by asking the application object, whose contract requires a
		// non-null URI for every prefix it lists.
		Iterator prefixes = getLocalPrefixes();
		while (prefixes.hasNext()) {
			String pre1 = (String) prefixes.next();
			if (pre1.equals(prefix)) {
				return applicationObject.getApplicationObjectNamespaceForPrefix(pre1);
			}
		}
		
		// If no local prefix matches, the search continues upward; at the root the empty prefix
		// maps to NoNamespace.URI and any other prefix throws.
		XiNode parent = getParentNode();
		if (parent == null) {
			if (prefix.length() == 0) {
				return NoNamespace.URI;
			}
			throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
		}
		return parent.getNamespaceURIForPrefix(prefix);
	}

	
	/*
	 * @see com.tibco.xml.datamodel.XiNode#getURI(java.lang.String)
	 */
	public String getURI(String prefix) {
		return NoNamespace.getURI(prefix, this);
	}
	
	
	/*
	 * @see com.tibco.xml.datamodel.XiNode#getType()
	 */
	public SmType getType() {
		return null;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#getValidity()
	 */
	public XmlValidity getValidity() {
		return null;
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlBaseURIContainer#setBaseURI(java.lang.String)
	 */
	public void setBaseURI(String baseURI) {
		throw new RuntimeException();
	}


	/**
	 * These members present the node as a sequence of exactly one node item, matching get and
	 * getFirst above.
	 */
	public final int size() {
		return 1;
	}


	public final XmlItem getItem(int index) throws ArrayIndexOutOfBoundsException {
		if (index == 0) return this;
		throw new ArrayIndexOutOfBoundsException(index);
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


	public void serialize(XmlSequenceHandler handler) throws SAXException {
		// The handler must also implement XmlContentHandler, or the cast throws
		// ClassCastException.
		serialize((XmlContentHandler)handler);
	}


	public final XmlTreeNode getNode(int index) throws ArrayIndexOutOfBoundsException {
		if (index == 0) return this;
		throw new ArrayIndexOutOfBoundsException(index);
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlContent#getNavigator()
	 */
	public XmlTreeNodeNavigator getNavigator() {
		throw new RuntimeException();
	}
	

	/*
	 * @see com.tibco.xml.data.primitive.XmlItem#getItemKind()
	 */
	public final XmlItemKind getItemKind() {
		return XmlItemKind.NODE;
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlLexicalValue#setAtomicValue(com.tibco.xml.data.primitive.XmlAtomicValue)
	 */
	public void setAtomicValue(XmlAtomicValue value) {
		// Do nothing
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#setAttribute(com.tibco.xml.datamodel.XiNode)
	 */
	public void setAttribute(XiNode attribute) {
		// Do nothing
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#setDeclaration(com.tibco.xml.schema.SmDataComponent)
	 */
	public void setDeclaration(SmDataComponent declaration) {
		// Do nothing
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#setNamespace(com.tibco.xml.datamodel.XiNode)
	 * 
	 * @param namespace is a ApplicationObjectXiNode with an underlying NamespaceApplicationObject
	 * as its applicationObject
	 */
	public void setNamespace(XiNode namespace) {
		// The argument must be an ApplicationObjectXiNode wrapping a NamespaceApplicationObject,
		// such as the nodes from getNamespaces, or a cast throws. The declaration is written to
		// the application object, and because getNamespaces rebuilds from that object, later calls
		// see whatever the object then reports.
		NamespaceApplicationObject ns =
			(NamespaceApplicationObject) ((ApplicationObjectXiNode)namespace).applicationObject;
		this.applicationObject.setApplicationObjectNamespace(ns.getPrefix(), ns.getNamespace());
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#setType(com.tibco.xml.schema.SmType)
	 */
	public void setType(SmType type) {
		// Do nothing
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#setValidity(com.tibco.xml.data.primitive.XmlValidity)
	 */
	public void setValidity(XmlValidity validity) {
		throw new RuntimeException();
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlItem#getStringValue()
	 */
	public String getStringValue() {
		// Serializes the object's typed value with a null argument; the interface requires that
		// the typed value is never null.
		return applicationObject.getApplicationObjectTypedValue().getSerializedForm(null);		
	}
	
	
	/*
	 * @see com.tibco.xml.data.primitive.XmlContent#getAttributes()
	 */
	public Iterator getAttributes() {
		loadAttributes();
		if (firstAttribute == null) {
			return Iterators.EMPTY;
		}
		// The iterator follows nextSibling from firstAttribute. Once the chain runs out, next
		// returns null instead of throwing.
		return new Iterator() {

			private XiNode current;

			{
				current = firstAttribute;
			}
			
			public boolean hasNext() {
				return (current != null)?true:false;
			}

			public Object next() {
				XiNode result = current;
				if (result == null) {
					return null;
				}
				current = current.getNextSibling();
				return result;
			}

			// Change this so it works. It might be a bit difficult.
			public void remove() {
				ExpandedName removeAttr = current.getName();
				next();  // Step to next before removal
				removeAttribute(removeAttr);
			}

		};
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlContent#getChildren()
	 *  
	 *  This is similar to getAttributes(), building off
	 *  the already implemented firstChild and nextSibling methods
	 */
	public Iterator getChildren() {
		// Children come from the chain built by loadChildren, so iterating returns the same node
		// instances each time.
		loadChildren();
		if (firstChild == null) {
			return Iterators.EMPTY;
		}
		return new Iterator() {

			private XiNode current;

			{
				current = firstChild;
			}
			
			public boolean hasNext() {
				return (current != null)?true:false;
			}

			public Object next() {
				XiNode result = current;
				if (result == null) {
					return null;
				}
				current = current.getNextSibling();
				return result;
			}

			// Change this so it works. It might be a bit difficult.
			public void remove() {
				XiNode removeNode = current;
				next(); // Step to next before removal
				removeChild(removeNode);
			}
		};
	}
	
	
	/*
	 * @see com.tibco.xml.data.primitive.XmlContent#getNamespaces()
	 * 	
	 * Builds a new namespace node for each local prefix on every call.
	 */
	public Iterator getNamespaces() {
		// Namespace nodes are built on demand and never cached; a node with no local prefixes gets
		// the shared empty iterator.
		Iterator i = applicationObject.getApplicationObjectLocalPrefixes();
		if (!i.hasNext()) {
			return Iterators.EMPTY;
		}
		
		ArrayList list = new ArrayList();
		while (i.hasNext()) {
			String prefix = (String) i.next();
			String uri = applicationObject.getApplicationObjectNamespaceForPrefix(prefix);
			XiNode theNode = null;
			// Each namespace node gets this node as its resolved parent but is never linked to the
			// others, so its sibling getters return null.
			theNode = new ApplicationObjectXiNode(
					this,
					new NamespaceApplicationObject(prefix, uri));
	
			list.add(theNode);
		}
		
		return list.iterator();
	}
	
	
	/*
	 * @see com.tibco.xml.datamodel.XiNode#getNodeFactory()
	 */
	public XiFactory getNodeFactory() {
		// Every node in this model shares one factory instance.
		return ApplicationObjectXiFactory.INSTANCE;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#insertBefore(com.tibco.xml.datamodel.XiNode, com.tibco.xml.datamodel.XiNode)
	 */
	public XiNode insertBefore(XiNode newChild, XiNode refChild) {
		return null;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#removeAttribute(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public XiNode removeAttribute(ExpandedName name) {
		return null;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#removeChild(com.tibco.xml.datamodel.XiNode)
	 */
	public XiNode removeChild(XiNode child) {
		return null;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#removeChild(com.tibco.xml.datamodel.XiNode, boolean)
	 */
	public XiNode removeChild(XiNode child, boolean arg2) {
		return null;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#removeNamespace(java.lang.String)
	 */
	public XiNode removeNamespace(String prefix) {
		// The node is looked up before removal so the caller gets it back, or null if the prefix
		// is not declared locally. Removal is delegated to the application object either way.
		XiNode result = getNamespace(prefix);
		applicationObject.removeApplicationObjectNamespace(prefix);
		return result;
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlItem#getName()
	 */
	public ExpandedName getName() {
		// A null name would break attribute lookup and namespace matching, so it is rejected here
		// together with the offending class name.
		ExpandedName name = applicationObject.getApplicationObjectName();
		if (name == null) {
			throw  new NullPointerException("Application object: " + applicationObject.getClass().getName() +
											" returned a null name");
		}
		return name;
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlItem#getNodeKind()
	 */
	public XmlNodeKind getNodeKind() {
		return applicationObject.getApplicationObjectNodeKind();
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlLexicalValue#getTypedValue()
	 */
	public XmlTypedValue getTypedValue() {
		return applicationObject.getApplicationObjectTypedValue();
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlContent#serialize(com.tibco.xml.channel.infoset.XmlContentHandler)
	 */
	public void serialize(XmlContentHandler handler) throws SAXException {
		
	}


	/*
 * @see com.tibco.xml.data.primitive.XmlLexicalValue#setTypedValue(com.tibco.xml.data.primitive.XmlTypedValue)
 */
public void setTypedValue(XmlTypedValue value) {
	
}


	/*
	 * @see com.tibco.xml.data.primitive.XmlBaseURIContainer#getBaseURI()
	 */
	public String getBaseURI() {
		return null;
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlNamespaceContext#getLocalPrefixes()
	 */
	public Iterator getLocalPrefixes() {
		// Used by getNamespaceURIForPrefix and getPrefixes; a null iterator is reported with the
		// application object's class.
		Iterator i = applicationObject.getApplicationObjectLocalPrefixes();
		if (i == null) {
			throw  new NullPointerException("Application Object: " + applicationObject.getClass().getName() +
								  " returned a null local prefixes iterator.");
		}
		return i;
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlNamespaceContext#getPrefixes()
	 */
	public Iterator getPrefixes() {
		
		// Collects prefixes from this node up to the root, nearest first, dropping repeats.
		// Example: this declares a and b, and the parent declares b and c, giving [a, b, c].
		// Walking up may build parent nodes through loadParent.
		ArrayList list = new ArrayList();
		XiNode lastUsed = this;
		
		while (lastUsed != null) {
			Iterator thisPrefixes = lastUsed.getLocalPrefixes();
			while (thisPrefixes.hasNext()) {
				String tmpStr = (String) thisPrefixes.next();
				if (!list.contains(tmpStr)) {
					list.add(tmpStr);
				}
			}
			lastUsed = lastUsed.getParentNode();
		}
				
		return list.iterator();
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlNamespaceContext#snapshot()
	 */
	public NamespaceContext snapshot() {
		return null;
	}


	/* Load the attributes of this node if they haven't been loaded already */
	private void loadAttributes() {
		// Builds one attribute node per name, each wrapping an AttributeApplicationObject for that
		// name and having this node as its resolved parent.
		if (attributesLoaded) return;
		
		ExpandedName [] attrNames = applicationObject.getApplicationObjectAttributes();
		if (attrNames == null) {
			attrNames = emptyAttributeNames;
		}
		
		// The chain is rebuilt from scratch, since a failed earlier attempt never set the flag.
		firstAttribute = null;
		ApplicationObjectXiNode prev;
		prev = null;
		for (int i = 0; i < attrNames.length; ++i) {
			ExpandedName name = attrNames[i];
			ApplicationObjectXiNode attrNode = new ApplicationObjectXiNode(
                    this,
                    new AttributeApplicationObject(applicationObject, name));
            
            // Doubly links the attribute nodes in the order the application object lists their
            // names.
            if (prev == null)
                firstAttribute = attrNode;
            else
                prev.nextSibling = attrNode;
            
            attrNode.previousSibling = prev;
            prev = attrNode;
		}
		
		// The flag is set only after the loop, so if construction throws, the next call starts
		// over.
		attributesLoaded = true;
	}
	
	
	/* Load the children of this node if they haven't been loaded already */
	private void loadChildren() {
		// Each child gets this node as its resolved parent, so child.getParentNode never builds a
		// second parent wrapper.
		if (childrenLoaded) return;
		
		XmlApplicationObject [] children = applicationObject.getApplicationObjectChildren();
		if (children == null) {
			children = emptyChildObjects;
		}
		firstChild = null;
		lastChild = null;
		ApplicationObjectXiNode prev = null;
		// Create children, if there are any
		for (int i = 0; i < children.length; ++i) {
			XmlApplicationObject child = children[i];
			
			// The interface forbids null children. A null child aborts the load, naming its index,
			// and leaves the flag unset.
			if (child == null) {
				throw new NullPointerException("Application object: " + applicationObject.getClass().getName() +
											   " returned a null child, index #" + i);
			}
			
			// The child node gets this node as its already resolved parent
			ApplicationObjectXiNode childAdapted =
				new ApplicationObjectXiNode(
						this,
						child);
			
			if (prev == null)
				firstChild = childAdapted;
			else
				prev.nextSibling = childAdapted;
			
			childAdapted.previousSibling = prev;
			prev = childAdapted;
		}
		// With zero children, prev is still null here, so firstChild and lastChild both stay null.
		lastChild = prev;
		
		childrenLoaded = true;
	}
	
	
	/*
	 * Load the parent if it hasn't been loaded already
	 */
	private void loadParent() {
		// Only nodes from the one-argument constructor reach past this check. A null parent from
		// the application object marks this node as a root.
		if (parentResolved) return;
		
		XmlApplicationObject parent =
			applicationObject.getApplicationObjectParent();
		
		if (parent == null) {
			parentResolved = true;
			return;
		}
		
		parentResolved = true;
		
		// Create the parent node, with no knowledge of its parent,
		// and put this node in place of its matching child
		parentNode = new ApplicationObjectXiNode(parent);
		// The parent's freshly loaded children include a separate wrapper for this same object;
		// replaceChild puts this instance in its place, which also gives this node its sibling
		// links.
		parentNode.replaceChild(this);
	}

	
	/* Within this, find the child node which is for the same object
	//  and replace the child node with this node in the tree, copying
	//  siblings but not children
	*/
    private void replaceChild(ApplicationObjectXiNode child) {
        // Matches by reference identity of the application objects, not equals, and replaces the
        // first match. If the parent's getApplicationObjectChildren does not include this exact
        // object, an error is thrown.
        for (XiNode curChild = getFirstChild(); curChild != null; curChild = curChild.getNextSibling())
        {
            ApplicationObjectXiNode curChildAdapted = (ApplicationObjectXiNode)curChild;
            if (curChildAdapted.applicationObject == child.applicationObject) {
                spliceNode(curChildAdapted, child);
                return;
            }
        }

        throw  new RuntimeException("Internal error, couldn't replace child");
    }

    
    // Splice out this node (cur), and splice in the splice parameter (splice).
    // 
    private void spliceNode(ApplicationObjectXiNode cur, ApplicationObjectXiNode splice)
    {
        // splice takes cur's position: both neighbours are pointed at splice, and firstChild or
        // lastChild is updated when cur was at an end. splice's parentNode is not set here;
        // loadParent has already assigned it.
        if (cur.previousSibling == null) {
            splice.previousSibling = null;
            firstChild = splice;
        } else {
            cur.previousSibling.nextSibling = splice;
            splice.previousSibling = cur.previousSibling;
        } 
        if (cur.nextSibling == null) {
            splice.nextSibling = null;
            lastChild = splice;
        } else {
            cur.nextSibling.previousSibling = splice;
            splice.nextSibling = cur.nextSibling;
        } 
        // cur is unlinked, and its flag is cleared, so if it is still reached it would resolve a
        // parent afresh through loadParent.
        cur.nextSibling = null;
        cur.parentResolved = false;
        cur.parentNode = null;
        cur.previousSibling = null;
    } 
    
	
	/**
	 * These axis accessors return null rather than an empty iterator, so callers must check before
	 * iterating.
	 */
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


	/*
	 * @see com.tibco.xml.data.primitive.XmlExtensionConstruct#getAttributeNames()
	 */
	public Enumeration getAttributeNames() {
		return null;
	}


	/*
	 * @see com.tibco.xml.data.primitive.XmlExtensionConstruct#getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public String getAttributeStringValue(ExpandedName attrName) {
		return null;
	}


	public XmlTypedValue getAttributeTypedValue(ExpandedName attrName) {
		return null;
	}

	public String getDefaultNamespaceForElementAndTypeNames() {
		return null;
	}


	public String getDefaultNamespaceForFunctionNames() {
		return null;
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#appendElement(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public XiNode appendElement(ExpandedName elementName) {
		XiNode newElement = getNodeFactory().createElement(elementName);
		appendChild(newElement);
		return newElement;
	}
	

	/*
	 * @see com.tibco.xml.datamodel.XiNode#appendElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public XiNode appendElement(ExpandedName elementName, XmlTypedValue typedValue) {
		XiNode newElement = getNodeFactory().createElement(elementName, typedValue);
		appendChild(newElement);
		return newElement;
	}


	public void normalize() {
		
	}


	/*
	 * @see com.tibco.xml.datamodel.XiNode#appendText(java.lang.String)
	 */
	public void appendText(String content) {
		appendChild(getNodeFactory().createTextNode(content));
	}

	
	/*
	 * @see com.tibco.xml.datamodel.XiNode#appendText(com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public void appendText(XmlTypedValue content) {
		appendChild(getNodeFactory().createTextNode(content));
	}


	public XiNode appendElement(ExpandedName name, String stringValue) {
		return null;
	}


	public XiNode getRootNode() {
		return null;
	}


	public void number() {
		
	}


	public XiNode setAttributeStringValue(ExpandedName attrName, String attrStringValue) {
		return null;
	}


	public XiNode setAttributeTypedValue(ExpandedName attrName, XmlTypedValue attrTypedValue) {
		return null;
	}


	public void setColumnNumber(int col) {
		
	}


	public void setLineNumber(int line) {
		
	}


	/**
	 * No source location is kept: line and column are 0, and the public and system ids are null.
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


	/**
	 * Unlike setNamespace(XiNode), this overload returns null and does not touch the application
	 * object.
	 */
	public XiNode setNamespace(String prefix, String uri) {
		return null;
	}
	
	
	/*
	 * @see com.tibco.xml.datamodel.XiNode#getAncestorAxis(com.tibco.xml.data.primitive.XmlNodeTest)
	 */
	public Iterator getAncestorAxis(XmlNodeTest nodeTest) {
		return null;
	}

	/*
	 * @see com.tibco.xml.datamodel.XiNode#getAncestorOrSelfAxis(com.tibco.xml.data.primitive.XmlNodeTest)
	 */
	public Iterator getAncestorOrSelfAxis(XmlNodeTest nodeTest) {
		return null;
	}

	/* @see com.tibco.xml.datamodel.XiNode#getAttributes(com.tibco.xml.data.primitive.XmlNodeTest) */
	public Iterator getAttributes(XmlNodeTest nodeTest) {
		return null;
	}

	/* @see com.tibco.xml.datamodel.XiNode#getChildren(com.tibco.xml.data.primitive.XmlNodeTest) */
	public Iterator getChildren(XmlNodeTest nodeTest) {
		return null;
	}

	public Iterator getChildren(ExpandedName filter) {
		throw new UnsupportedOperationException();
	}
	
	public XmlNodeList getChildNodeList(ExpandedName filter) {
		throw new UnsupportedOperationException();
	}
	
	public XmlTreeNode getAttributeTreeNode(ExpandedName attributeName) {
		throw new UnsupportedOperationException();
	}
	

	public XmlTreeNode getParentTreeNode() {
		throw new UnsupportedOperationException();
	}
	
	/*
	 * @see com.tibco.xml.datamodel.XiNode#getDescendantAxis(com.tibco.xml.data.primitive.XmlNodeTest)
	 */
	public Iterator getDescendantAxis(XmlNodeTest nodeTest) {
		return null;
	}

	/*
	 * @see com.tibco.xml.datamodel.XiNode#getDescendantOrSelfAxis(com.tibco.xml.data.primitive.XmlNodeTest)
	 */
	public Iterator getDescendantOrSelfAxis(XmlNodeTest test) {
		return null;
	}

	/*
	 * @see com.tibco.xml.datamodel.XiNode#getFollowingAxis(com.tibco.xml.data.primitive.XmlNodeTest)
	 */
	public Iterator getFollowingAxis(XmlNodeTest nodeTest) {
		return null;
	}

	/*
	 * @see com.tibco.xml.datamodel.XiNode#getFollowingSiblingAxis(com.tibco.xml.data.primitive.XmlNodeTest)
	 */
	public Iterator getFollowingSiblingAxis(XmlNodeTest nodeTest) {
		return null;
	}

	/*
	 * @see com.tibco.xml.datamodel.XiNode#getNamespaces(com.tibco.xml.data.primitive.XmlNodeTest)
	 */
	public Iterator getNamespaces(XmlNodeTest nodeTest) {
		return null;
	}

	/*
	 * @see com.tibco.xml.datamodel.XiNode#getParentAxis(com.tibco.xml.data.primitive.XmlNodeTest)
	 */
	public Iterator getParentAxis(XmlNodeTest nodeTest) {
		return null;
	}

	public Iterator getPrecedingAxis(XmlNodeTest nodeTest) {
		return null;
	}

	public Iterator getPrecedingSiblingAxis(XmlNodeTest nodeTest) {
		return null;
	}

	public Iterator getSelfAxis(XmlNodeTest nodeTest) {
		return null;
	}

	public void serialize(XmlContentHandler cHandler, XmlNodeTest getNodeTest) throws SAXException {
	}

	public String getStringValue(XmlNodeTest nodeTest) {
		return null;
	}

	public boolean getPreserveWhitespace() {
		return false;
	}

	public XiNode setAttributeTypedValue(ExpandedName attrName, XmlTypedValue attrTypedValue, SmAttribute attr) {
		return null;
	}

	public boolean isLexical() {
		return false;
	}
	
	

}
