package com.tibco.xml.datamodel.nodes;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.FragmentContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Implementation of a Fragment node.
 */
public final class Fragment extends NamespaceContainer {
	/**
	 * Returned by both getBaseURI and getSystemId; null unless given to a constructor or
	 * setBaseURI.
	 */
	private String baseURI;
	private boolean preserveWhitespace;

	/**
	 * Constructor
	 */
	public Fragment() {
		super(XmlNodeKind.FRAGMENT);
		baseURI = null;
		preserveWhitespace = false;
	}

	/**
	 * Constructor
	 */
	public Fragment(String baseURI) {
		super(XmlNodeKind.FRAGMENT);
		this.baseURI = baseURI;
		preserveWhitespace = false;
	}

	/**
	 * Constructor
	 */
	public Fragment(String baseURI, boolean preserveWhitespace) {
		super(XmlNodeKind.FRAGMENT);
		this.baseURI = baseURI;
		this.preserveWhitespace = preserveWhitespace;
	}
	
	public XmlNodeKind getNodeKind() {
		return XmlNodeKind.FRAGMENT;
	}

	public ExpandedName getName() {
		return null;
	}

	public String getBaseURI() {
		return baseURI;
	}

	public boolean getPreserveWhitespace() {
		return preserveWhitespace;
	}

	public String getSystemId() {
		return baseURI;
	}

	
	public void setBaseURI(String s) {
		baseURI = s;
	}

	/**
	 * @throws UndefinedPropertyException
	 */
	public String getPrefix() {
		// A fragment has no prefix, so asking for one throws rather than returning null.
		throw new UndefinedPropertyException("prefix", getNodeKind());
	}

	/**
	 * @throws IllegalArgumentException
	 */
	public XiNode appendChild(XiNode child) {
		return insertBefore(child, null);
	}

	/**
	 * @throws IllegalArgumentException
	 */
	public XiNode insertBefore(XiNode child, XiNode ref) {
		// Rejects attribute, document and namespace nodes. A fragment child is not inserted
		// itself; its contents are moved here.
		XmlNodeKind kind = child.getNodeKind();

		// Invalid child types
		if (kind == XmlNodeKind.ATTRIBUTE ||
			kind == XmlNodeKind.DOCUMENT ||
			kind == XmlNodeKind.NAMESPACE) {
			throw new IllegalArgumentException("Invalid node type for fragment child: " + kind);
		}

		// Ref must be child of this
		if (ref!=null && ref.getParentNode()!= this) {
			throw new IllegalArgumentException("Insert-before node is not a child of this fragment");
		}
		
		// Cannot add a doc fragment into itself
		if (child == this) {
			throw new IllegalArgumentException("Cannot add a fragment to itself");
		}
			
		// Adding a fragment into another fragment moves its content over
		if (kind == XmlNodeKind.FRAGMENT) {
			// Move all children
			if (child.hasChildNodes()) {
				XiNode next = null;
				// The next sibling is read before n is detached, because removal unlinks n from
				// its siblings. Each moved node is inserted before the same ref, so the source
				// order is kept.
				for (XiNode n = child.getFirstChild(); n != null; n = next) {
					// Get next first because inserting n will make this no longer valid
					next = n.getNextSibling();
					// Detach from the source fragment
					child.removeChild(n);
					insertBefore(n, ref);
				}
			}

			// Namespaces are moved after the children and are also removed from the source, which
			// ends up empty.
			if (child.hasNamespaces()) {
				// Move all namespaces
				XiNode next = null;
				for (XiNode n = child.getFirstNamespace(); n != null; n = next) {
					// Get next first because inserting n will make this no longer valid
					next = n.getNextSibling();
					// Detach from frag
					child.removeNamespace(n.getPrefix());

					// If previous frag child has a conflicting prefix, then there is an 
					// issue if we just do a direct setNamespace of the prefix, the URI will
					// be clobbered and the existing elements and attributes will get messed
					// up.  For example: you have <a:frag xmlns:a="uri"><a:p/></a:frag> and you
					// wrap that in another fragment with the same <a:frag xmlns:a="uri">:
					// you'll end up with <a:frag xmlns:a="uri2" xmlns:a="uri"><a:p/></a:frag>,
					// bad bad bad.  
					// The below just means the following behaves:
					// <a:frag xmlns:a="uri"><a:p/></a:frag>
					// wrapped in 
					// <b:frag xmlns:b="uri2">
					// becomes:
					// <b:frag xmlns:a="uri" xmlns:b="uri2"><a:p/></b:frag>
					//
					// Check to see that the prefix resolves to the same uri
					try {
						// When this fragment already maps the same URI to the same prefix, the
						// declaration is not set again. When the URI is bound to another prefix or
						// is not bound at all, the moved declaration is added.
						if (!getPrefixForNamespaceURI(n.getStringValue()).equals(n.getPrefix())) {
							setNamespace(n);
						}
					} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
						setNamespace(n);
					}
				}
			}

			// This is the last node moved in before ref, or ref's existing previous sibling if the
			// source had no children.
			if (ref != null) {
				return ref.getPreviousSibling();
			}
			// Appending puts the moved nodes at the end, so this is the last one moved in. It is
			// null when both fragments are empty.
			return getLastChild();
		}
		else {
			// A node still linked into a tree has a neighbour that points back to it. Such a node
			// must be detached before it can be added.
			if (child.getPreviousSibling()!=null
			    && child.equals(child.getPreviousSibling().getNextSibling())) {
				throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
			}
			if (child.getNextSibling()!=null
				&& child.equals(child.getNextSibling().getPreviousSibling())) {
				throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
			}
			
			// The child and ref must be XiDefaultNode instances; any other XiNode type fails the
			// cast here.
			doInsertChild((XiDefaultNode) child, (XiDefaultNode) ref);
			return child;
		}
	}

	public XiNode removeChild(XiNode child) {
		return removeChild(child, true);
	}

	public XiNode removeChild(XiNode child, boolean notify) {
		// This precondition is checked only when Debug.enabled is set. Otherwise the child is
		// unlinked without any check.
		if (Debug.enabled) {
			removeChildPrecondition(child);
		}
		doRemoveChild((XiDefaultNode) child, notify);
		return child;
	}

	public XiNode copy() {
		// The copy carries the base URI, copies of the namespace declarations and deep copies of
		// the children. It has no parent.
		Fragment copy = new Fragment(getBaseURI());
		// Copy namespaces
		XiNode ns = getFirstNamespace();
		while (ns!=null) {
			copy.setNamespace(ns.copy());
			ns = ns.getNextSibling();
		}
		// Put a copy of all our child nodes into the copy
		XiNode child = getFirstChild();

		while (child!=null) {
			// appendChild is used, so the copied children keep their order.
			copy.appendChild(child.copy());
			child = child.getNextSibling();
		}

		return copy;
	}

	public void serialize(XmlSequenceHandler xsh) throws SAXException {
		// No start / end document, straight to children
		content(xsh);
	}

	public void content(XmlContentHandler ch) throws SAXException {
		// Write out namespace decls
		XiDefaultNode nsn = m_headNamespace;
		while (nsn != null) {
			nsn.content(ch);
			nsn = nsn.m_nextSibling;
		}

		if (ch instanceof FragmentContentHandler) {
			FragmentContentHandler fch = (FragmentContentHandler)ch;
			fch.startFragment();
			// The finally block makes sure endFragment always follows startFragment, even when
			// writing a child throws.
			try {
				writeChildren(ch);
			}
			finally {
				fch.endFragment();
			}
		}
		else {
			writeChildren(ch);
		}
	}

	private void writeChildren(XmlContentHandler xch) throws SAXException {
		// Write out attributes
		XiDefaultNode ch = (XiDefaultNode) getFirstAttribute();
		while (ch != null) {
			ch.content(xch);
			ch = ch.m_nextSibling;
		}

		// Write out all children of the fragment
		ch = m_head;
		while (ch != null) {
			ch.content(xch);
			ch = ch.m_nextSibling;
		}
	}

	public void serialize(XmlContentHandler canHandleXCCEvents) throws SAXException {
		content(canHandleXCCEvents);
	}

	/**
	 * Fragments do not have attributes, not included in tree.
	 */
	public boolean hasAttributes() {
		// The attribute getters return empty values, but the attribute setters throw
		// UndefinedPropertyException.
		return false;
	}

	/**
	 * Fragments do not have attributes, not included in tree.
	 */
	public String getAttributeStringValue(ExpandedName name) {
		return null;
	}

	/**
	 * Fragments do not have attributes, not included in tree.
	 */
	public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
		return AtomSequence.EMPTY;
	}

	/**
	 * Fragments do not have attributes, fragment is not included.
	 */
	public Enumeration getAttributeNames() {
		return Collections.enumeration( Collections.EMPTY_LIST );
	}

	/**
	 * Fragments do not have attributes, not included in tree.
	 */
	public Iterator getAttributes() {
		return Iterators.EMPTY;
	}

	/**
	 * Fragments do not have attributes, not included in tree.
	 */
	public Iterator getAttributes(XmlNodeTest test) {
		return Iterators.EMPTY;
	}

	/**
	 * Fragments do not have attributes, not included in tree.
	 */
	public XiNode getFirstAttribute() {
		return null;
	}

	/**
	 * Fragments do not have attributes, not included in tree.
	 */
	public XmlTreeNode getAttributeTreeNode(ExpandedName name) {
		return null;
	}

	/**
	 * Fragments do not have attributes, not included in tree.
	 */
	public XiNode getAttribute(ExpandedName name) {
		return null;
	}

	/**
	 * Fragments do not have attributes, not included in tree.
	 */
	public void setAttribute(XiNode attr) {
		throw new UndefinedPropertyException("attributes", getNodeKind());
	}

	/**
	 * Fragments do not have attributes, not included in tree.
	 */
	public XiNode setAttributeStringValue(ExpandedName name, String value) {
		throw new UndefinedPropertyException("attributes", getNodeKind());
	}

	/**
	 * Fragments do not have attributes, not included in tree.
	 */
	public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
		throw new UndefinedPropertyException("attributes", getNodeKind());
	}

	/**
	 * Fragments do not have attributes, not included in tree.
	 */
	public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute attrType) {
		throw new UndefinedPropertyException("attributes", getNodeKind());
	}

	/**
	 * Fragments do not have attributes, not included in tree.
	 */
	public XiNode removeAttribute(ExpandedName name) {
		// Unlike the setters, removeAttribute does not throw and returns null.
		return null;
	}

	/**
	 * Fragments do not have any schema typing.
	 */
	public SmDataComponent getDeclaration() {
		return null;
	}

	/**
	 * Fragments do not have any schema typing and so setting does nothing.
	 */
	public void setDeclaration(SmDataComponent decl) {
		// Do nothing
	}

	/**
	 * Fragments do not have any schema typing.
	 */
	public SmType getType() {
		return null;
	}

	/**
	 * Fragments do not have any schema typing and so setting does nothing.
	 */
	public void setType(SmType type) {
		// Do nothing
	}

	public XmlValidity getValidity() {
		return null;
	}

	public void setValidity(XmlValidity validity) {
	}
}
