package com.tibco.xml.soap.impl.data;

import com.tibco.util.Pair;
import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.XmlFragmentEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Populates a fragment node in a document using an emitter interface
 *
 * <p>
 * <b>NOTE: </b> The emitter uses coalescing to merge multiple consecutive and adjacent character
 * data nodes inside elements.
 * </p>
 */
public class XmlXinEmitter implements XmlFragmentEmitter {


	/**
	 * Container given to the constructor; every new node goes under it.
	 */
	protected XiNode m_fragment;

	protected XiFactory factory;

	/**
	 * Null means the emitter is positioned directly inside m_fragment.
	 */
	protected XiNode m_currentElement;

	/**
	 * Construct an emitter for a fragment
	 *
	 * @param parent fragment,document, or element node
	 * @throws IllegalArgumentException if parent is null or parent is not restricted to one of the
	 *             above types.
	 */
	public XmlXinEmitter(XiNode parent) {
		// Only documents, fragments and elements can hold the children this emitter appends.
		if (parent == null
				|| (parent.getNodeKind() != XmlNodeKind.DOCUMENT
						&& parent.getNodeKind() != XmlNodeKind.FRAGMENT
						&& parent.getNodeKind() != XmlNodeKind.ELEMENT)) {
			throw new IllegalArgumentException(
					"Emitter requires a non-null node of container "
							+ "type as context");
		}

		m_fragment = parent;
		m_currentElement = null;
		// Nodes are created with the parent's own factory so they belong to the same tree.
		factory = m_fragment.getNodeFactory ();
	}

	public ExpandedName getCurrentPosition() {
		if (m_currentElement == null) {
			return null;
		}
		return m_currentElement.getName();
	}

	public String getPrefixForNamespaceURI(String namespaceUri)
			throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		if (namespaceUri == null || namespaceUri.equals("")) {
			if (prefixInUse("")) {
				throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceUri);
			}
			return "";
		}

		// Check in the existing ns we don't know about yet.
		Iterator p = pendingNamespaces.iterator();
		while (p.hasNext()) {
			Pair po = (Pair) p.next();
			String u = (String) po.getFirst();
			String pr = (String) po.getSecond();
			if (namespaceUri.equals(u)) {
				return pr;
			}
		}

		// check existing in the tree
		XiNode pn = m_currentElement == null ? m_fragment : m_currentElement;
		while (pn != null) {
			String pref;
			pref = getPrefixForNamespaceURI(pn, namespaceUri);
			if (pref != null) {
				return pref;
			}
			// The climb stops after a fragment node and never looks above it.
			if (pn.getNodeKind () == XmlNodeKind.FRAGMENT) {
				pn = null;
			} else {
				pn = pn.getParentNode();
			}
		}

		// didn't find it.
		throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceUri);
	}

	/**
	 * Get a prefix trying only on the given node.
	 */
	protected String getPrefixForNamespaceURI(XiNode n, String namespaceUri)
			throws NamespaceToPrefixResolver.NamespaceNotFoundException {

		if (!n.hasNamespaces()) {
			return null;
		}


		XiNode ns = n.getFirstNamespace();
		while (ns != null) {
			// Null-tolerant comparison, so a namespace node with no value matches a null URI.
			if (ns.getStringValue() == null ? namespaceUri == null : ns.getStringValue()
					.equals(namespaceUri)) {
				return ns.getPrefix();
			}
			ns = ns.getNextSibling();
		}

		return null;
	}

	public String getNamespaceURIForPrefix(String prefix)
			throws PrefixToNamespaceResolver.PrefixNotFoundException {
		// A null prefix is treated as the default prefix.
		if (prefix == null) {
			prefix = "";
		}

		// Check in the existing ns we don't know about yet.
		Iterator p = pendingNamespaces.iterator();
		while (p.hasNext()) {
			Pair po = (Pair) p.next();
			String u = (String) po.getFirst();
			String pr = (String) po.getSecond();
			if (prefix.equals(pr)) {
				return u;
			}
		}
		// check existing in the tree
		XiNode pn = m_currentElement == null ? m_fragment : m_currentElement;
		while (pn != null) {
			XiNode ns;
			ns = pn.getNamespace(prefix);
			if (ns != null) {
				return ns.getStringValue();
			}
			if (pn.getNodeKind() == XmlNodeKind.FRAGMENT) {
				pn = null;
			} else {
				pn = pn.getParentNode();
			}
		}

		// didn't find it.
		throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
	}

	public XmlEmitter xmlDeclaration(String version, String encoding,
                                     boolean standalone) throws IllegalStateException,
			IllegalArgumentException {
		// Always rejected, because the output is treated as a fragment.
		throw new IllegalStateException("An XML declaration may not appear in a fragment");
	}

	public XmlEmitter textDeclaration(String version, String encoding)
			throws IllegalStateException, IllegalArgumentException {
		throw new IllegalStateException("A text declaration may not appear in a fragment");
	}

	public XmlEmitter docType(String docName, String publicId,
			String systemId, String internalSubset) throws IllegalStateException,
			IllegalArgumentException {
		throw new IllegalStateException(
				"A document type declaration may not appear in a fragment");
	}

	private List pendingNamespaces = new ArrayList();

	/**
	 * Manages the creation of a new prefix - not the actual process of declaring the ns which
	 * is done later when the open element tag is processed.
	 *
	 * @see XmlEmitter#declareNamespace(java.lang.String, java.lang.String)
	 *
	 */
	public String declareNamespace(String namespaceURI, String prefix)
			throws IllegalArgumentException {
		// Normalized first so that pending entries and later lookups compare URIs in the same
		// form.
		namespaceURI = NoNamespace.normalizeNamespaceURI (namespaceURI);
		// A null prefix counts as non-empty here, so asking for a generated prefix for no
		// namespace is rejected too.
		if (NoNamespace.isNoNamespaceURI (namespaceURI) && !"".equals (prefix)) {
			throw new IllegalArgumentException ("Only the default namespace may be undeclared");
		}


		// lookup and see if we already have the prefix to URI mapping
		// in the current scope

		if (prefix == null) {
			try {
				return getPrefixForNamespaceURI(namespaceURI);
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
				int i = 0;
				String prefixBase = "ns";
				prefix = prefixBase + i;
				while (prefixInUse(prefix)) {
					prefix = prefixBase + ++i;
				}
			}
		}

		pendingNamespaces.add(new Pair(namespaceURI, prefix));
		return prefix;
	}

	/**
	 * Set once anything follows the open tag; after that, attributes are refused until the next
	 * openElement.
	 */
	private boolean openTagSealed = false;

	/**
	 * Collects adjacent text, CDATA and entity references so they become one text node.
	 */
	private StringBuffer textBuffer = new StringBuffer();

	public XmlEmitter openElement(ExpandedName name)
			throws IllegalStateException, IllegalArgumentException {

		// Buffered text must be written into the old container before the new element, or it would
		// end up after it.
		flushText();
		openTagSealed = false;

		XiNode currentContainer = m_currentElement == null ? m_fragment
				: m_currentElement;

		XiNode e = factory.createElement(name);
		currentContainer.appendChild(e);

		m_currentElement = e;

		// flush pending namespace events
		Iterator i = pendingNamespaces.iterator();
		while (i.hasNext()) {
			Pair p = (Pair) i.next();
			String uri = (String) p.getFirst();
			String prefix = (String) p.getSecond();

			XiNode ns = factory.createNamespace(prefix, uri);
			m_currentElement.setNamespace(ns);
		}
		pendingNamespaces.clear();
		return this;
	}

	public XmlEmitter attribute(ExpandedName name, String value)
			throws IllegalStateException, IllegalArgumentException {
		if (openTagSealed) {
			throw new IllegalStateException(
					"The open tag can no longer be modified");
		}

		if (m_currentElement == null) {
			throw new IllegalStateException("No open element for attribute");
		}

		// Requires an open element; top-level attributes are rejected.
		m_currentElement.setAttribute(factory.createAttribute(name, value));
		return this;
	}

	public XmlEmitter attribute(String name, String value)
			throws IllegalStateException, IllegalArgumentException {
		// The plain name is used as a local name with no namespace.
		return attribute(ExpandedName.makeName(null, name), value);
	}

	public XmlEmitter entityRef(String entityRef)
			throws IllegalArgumentException {
		// FIXME - add entityRef?
		return text("&" + entityRef + ";");
	}

	/**
	 * Inside an element only buffered here; a node is created at the next structural event. At
	 * fragment level the node is created at once. StringBuffer appends a null argument as "null".
	 */
	public XmlEmitter text(String text) {
		openTagSealed = true;
		textBuffer.append(text);
		if (m_currentElement == null) {
			flushText();
		}
		return this;
	}

	private void flushText() {
		// An empty buffer creates no node, so back-to-back structural events never add empty text
		// nodes.
		if (textBuffer.length() > 0) {

			XiNode currentContainer = m_currentElement == null ? m_fragment
					: m_currentElement;

			currentContainer.appendChild(factory.createTextNode(textBuffer.toString()));

			// The backing array of a buffer that grew past 1000 characters is dropped; smaller
			// buffers keep their capacity.
			if (textBuffer.length() > 1000) {
				// Don't keep a huge buffer around
				textBuffer = new StringBuffer(32);
			} else {
				textBuffer.setLength(0);
			}
		}
	}

	public XmlEmitter cdata(String text) throws IllegalArgumentException {
		// A CDATA section may not contain ']]>'.
		int i = text.indexOf("]]>");
		if (i >= 0) {
			throw new IllegalArgumentException(
					"Illegal characters in CData section at position " + i);
		}
		// FIXME: Implement CDATA? - REVIEW MODEL
		return text(text);
	}

	public XmlEmitter comment(String content) throws IllegalArgumentException {
		// The flush and seal happen before validation, so a rejected comment still moves buffered
		// text into the tree.
		flushText();
		openTagSealed = true;

		// A comment may not contain '--'.
		int i = content.indexOf("--");
		if (i >= 0) {
			throw new IllegalArgumentException(
					"Illegal characters in comment at position " + i);
		}
		XiNode currentContainer = m_currentElement == null ? m_fragment
				: m_currentElement;
		currentContainer.appendChild(factory.createComment(content));
		return this;
	}

	public XmlEmitter pi(String target, String data)
			throws IllegalArgumentException {
		flushText();
		openTagSealed = true;

		if (target == null || target.equalsIgnoreCase("xml")) {
			throw new IllegalArgumentException(
					"Illegal target for processing instruction: " + target);
		}

		// Neither target nor data may contain '?>'.
		int i = target.indexOf("?>");
		if (i >= 0) {
			throw new IllegalArgumentException(
					"Illegal characters in processing instruction at position"
							+ i);
		}
		i = data.indexOf("?>");
		if (i >= 0) {
			throw new IllegalArgumentException(
					"Illegal characters in processing instruction at position"
							+ i);
		}
        XiNode currentContainer = m_currentElement == null ? m_fragment
                : m_currentElement;
        currentContainer.appendChild(factory.createProcessingInstruction(target, data));
		return this;
	}

	public XmlEmitter closeElement() throws IllegalStateException {
		flushText();
		openTagSealed = true;
		if (m_currentElement == null) {
			throw new IllegalStateException("No open element");
		}

		// Returning to m_fragment resets the position to null, matching the state right after
		// construction.
		if ( m_currentElement.getParentNode () == m_fragment) {
			m_currentElement = null;
		} else {
			m_currentElement = m_currentElement.getParentNode ();
		}

		return this;
	}

	public XmlFragmentEmitter declareExistingPrefix(String prefix, String uri) {
		// Placed on the container right away rather than queued, so every lookup that climbs to it
		// finds the binding.
		m_fragment.setNamespace(factory.createNamespace(prefix, uri));
		return this;
	}

	/**
	 * Get the root node/fragment associated with the document position of the emitter
	 */
	protected XiNode getFragment() {
		return m_fragment;
	}

	/**
	 * Any binding counts as in use, including a pending one and one to the empty namespace.
	 */
	protected boolean prefixInUse(String prefix) {
		try {
			getNamespaceURIForPrefix(prefix);
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
			return false;
		}

		return true;
	}

	/**
	 * Has no effect; the constructor's parent node already serves as the root.
	 */
	public XmlFragmentEmitter declareExistingRoot() {
		return this;
	}

}
