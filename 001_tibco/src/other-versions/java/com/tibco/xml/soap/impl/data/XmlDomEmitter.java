/*
 * Builds a W3C DOM Document from a stream of emitter calls. The constructor creates the empty
 * document, and each openElement appends a new element under the current element, or under the
 * document when there is none, and makes it current. closeElement moves back up. Namespace
 * mappings from declareNamespace wait in a pending list until the next openElement writes them as
 * xmlns attributes on that element. Prefix and namespace lookups check that pending list first and
 * then walk the xmlns attributes of the current element and its ancestors, so declareNamespace
 * must come before the openElement it belongs to.
 */
package com.tibco.xml.soap.impl.data;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.util.Pair;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.XmlFragmentEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.soap.helpers.DomHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class XmlDomEmitter implements XmlFragmentEmitter, NamespaceResolver {
	protected Document m_document;
	protected Element m_currentElement;
	//The special Element "fragment" serves as a single root for the
	//fragment, holding namespace mappings declared at the fragment root.
	private Element  fragmentElement;
	/**
	 * Pairs of (namespace URI, prefix) that are declared but not yet written. openElement attaches
	 * them to the element it creates and then empties the list; lookups search them before any
	 * ancestor.
	 */
	private List pendingNamespaces = new ArrayList();

	public Document getDocument(){
		return m_document;
	}

	public Element getFragmentElement(){
		return fragmentElement;
	}

	/**
	 * Declares a prefix mapping on the <code>fragment</code> root element,
	 * creating that element first if necessary.
	 */
	public XmlFragmentEmitter declareExistingPrefix(String prefix,String namespaceURI){
		//need a place to attach the mapping
		declareExistingRoot();
		// Turns the prefix into the qualified name of a namespace declaration attribute, which DOM
		// requires to be in the xmlns namespace.
		prefix = "xmlns:"+prefix;
		//apply the mapping
		fragmentElement.setAttributeNS("http://www.w3.org/2000/xmlns/",prefix,namespaceURI);
		//done.
		return this;
	}

	public ExpandedName getCurrentPosition() {
		if (m_currentElement==null) return null;
		// Elements made with createElement, such as the fragment root, have a null local name in
		// DOM, so the node name is used with no namespace.
		if (m_currentElement.getLocalName() == null) return ExpandedName.makeName(null, m_currentElement.getNodeName());
		else return ExpandedName.makeName(m_currentElement.getNamespaceURI(), m_currentElement.getLocalName());

	}

	/** Creates the <code><b>fragment</b></code> element as the document root,
	 * if it does not exist yet, and makes it the current element.
	 */
	public XmlFragmentEmitter declareExistingRoot() {
		// Only the first call creates the root, and later calls change nothing, not even the
		// current element. Making the root current nests the following elements under it, so
		// ancestor lookups see the mappings stored on it.
		if(fragmentElement==null)
		{
			fragmentElement = m_document.createElement("fragment");
			m_document.appendChild(fragmentElement);
			m_currentElement = fragmentElement;
		}
		return this;
	}

	/**
	 * A prefix counts as in use only when it is bound to a non-empty namespace. For example, a
	 * pending ("urn:a", "ns0") makes "ns0" in use, while an ancestor carrying xmlns:ns0="" makes
	 * it free. The first matching pending pair or the nearest declaring ancestor decides.
	 */
	protected boolean prefixInUse(String prefix) {
		// check pending namespace declarations
		for (Iterator iter = pendingNamespaces.iterator(); iter.hasNext();) {
			Pair pair = (Pair) iter.next();
			String ns = (String) pair.getFirst();
			String p = (String) pair.getSecond();
			if (prefix.equals(p)) {
				return ((ns != null) && (ns.length() > 0));
			}
		}
		// check ancestor elements
		String attrName = "xmlns"; //$NON-NLS-1$
		// The empty prefix stands for the default namespace, whose declaration attribute is plain
		// "xmlns".
		boolean adding = prefix.equals(""); //$NON-NLS-1$
		if (!adding)
			attrName +=":"+prefix; //$NON-NLS-1$
		Node node = m_currentElement;
		// The walk stops at the Document node, because it is not an Element.
		while (node!=null && node instanceof Element) {
			Element e = (Element) node;
			String nsuri = e.hasAttribute(attrName) ? e.getAttribute(attrName) : null;
			if (nsuri == null) {
				node = node.getParentNode();
				continue;
			}
			if (nsuri.equals(""))
				return false;
			else
				return true;
		}
		return false;
	}

	/**
	 * A null or empty namespace maps to "" unless a non-empty default namespace is in scope, in
	 * which case no prefix can express "no namespace" and the lookup throws.
	 */
	public String getPrefixForNamespaceURI(String ns) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		if (ns == null || ns.equals("")) //$NON-NLS-1$
			if (prefixInUse("")) //$NON-NLS-1$
				throw new NamespaceToPrefixResolver.NamespaceNotFoundException(ns);
			else
				return ""; //$NON-NLS-1$
		// check pending namespace declarations
		for (Iterator iter = pendingNamespaces.iterator(); iter.hasNext();) {
			Pair pair = (Pair) iter.next();
			String namespace = (String) pair.getFirst();
			String prefix = (String) pair.getSecond();
			if (ns.equals(namespace))
				return prefix;
		}
		// check ancestors
        Node nd = m_currentElement;
        while (nd!=null && nd instanceof Element) {
            Element e = (Element) nd;
            String prefix = getPrefixForNamespaceURI(e, ns);
            // A prefix found on an ancestor is accepted only if it still resolves to ns from the
            // current position. For example, with outer xmlns:a="urn:x" and inner xmlns:a="urn:y",
            // a lookup of urn:x from inside finds "a" on the outer element but rejects it because
            // "a" now means urn:y.
            if (prefix != null && prefixBoundTo(prefix, ns)) {
                return prefix;
            }
            nd = nd.getParentNode();
        }

		throw new NamespaceToPrefixResolver.NamespaceNotFoundException(ns);
	}

	/**
	 * A prefix that cannot be resolved at all counts as not bound.
	 */
	private boolean prefixBoundTo(String prefix, String ns) {
		try {
			return ns.equals(getNamespaceURIForPrefix(prefix));
		}
		catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
			return false;
		}
	}

	/**
	 * Returns the prefix of the first declaration attribute on e whose value equals ns: "" for a
	 * plain xmlns attribute, otherwise the text after "xmlns:". Returns null when e declares no
	 * such mapping.
	 */
	protected String getPrefixForNamespaceURI(Element e, String ns) {
		NamedNodeMap attrs = e.getAttributes();
		for (int i=0; i<attrs.getLength(); i++) {
			Attr att = (Attr) attrs.item(i);
			if (att.getName().startsWith("xmlns")) { //$NON-NLS-1$
				String nsu = att.getNodeValue();
				if (nsu.equals(ns)) {
					String prefix = att.getName();
					if (prefix.equals("xmlns")) { //$NON-NLS-1$
						prefix = ""; //$NON-NLS-1$
					} else {
						prefix = prefix.substring("xmlns:".length()); //$NON-NLS-1$
					}
					return prefix;
				}
			}
		}
		return null;
	}

	/**
	 * Resolution order is pending declarations, then the nearest ancestor declaration, then the
	 * built-in bindings for "", "xml" and "xmlns". An ancestor declaration with an empty value
	 * undeclares the prefix and is reported as null.
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		for (Iterator iter = pendingNamespaces.iterator(); iter.hasNext();) {
			Pair pair = (Pair) iter.next();
			String n = (String) pair.getFirst();
			String p = (String) pair.getSecond();
			if (p.equals(prefix)) {
				return n;
			}
		}
        Node nd = m_currentElement;
        while (nd!=null && nd instanceof Element) {
            Element e = (Element) nd;
            String n = getNamespaceForPrefixFor(e, prefix);
            if (n != null) {
                if (n.equals("")) //$NON-NLS-1$
                    n = null;
                return n;
            }
            nd = nd.getParentNode();
        }
		if (prefix.equals("")) //$NON-NLS-1$
			return null;
		if (prefix.equals("xml")) //$NON-NLS-1$
			return "http://www.w3.org/XML/1998/namespace";
		if (prefix.equals("xmlns")) //$NON-NLS-1$
			return "http://www.w3.org/2000/xmlns/";
		throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
	}

	/**
	 * Returns "" for a declaration with an empty value and null for no declaration, so the caller
	 * can tell the two cases apart.
	 */
	protected String getNamespaceForPrefixFor(Element e, String prefix) {
		String qname = XMLStringUtilities.xmlns(prefix);
		NamedNodeMap attrs = e.getAttributes();
		for (int i=0; i<attrs.getLength(); i++) {
			Attr att = (Attr) attrs.item(i);
			if (att.getName().equals(qname)) {
				String ns = att.getValue();
				if (ns == null)
					ns = ""; //$NON-NLS-1$
				return ns;
			}
		}
		return null;
	}

	/**
	 * The three declaration callbacks add nothing to the DOM and simply return this emitter.
	 */
	public XmlEmitter xmlDeclaration(String version, String enc, boolean standalone) throws IllegalStateException, IllegalArgumentException {
		return this;
	}

	public XmlEmitter textDeclaration(String version, String encoding) throws IllegalStateException, IllegalArgumentException {
		return this;
	}

	public XmlEmitter docType(String root, String pubid, String sysid, String subset) throws IllegalStateException, IllegalArgumentException {
		return this;
	}

	/**
	 * With a null prefix, a namespace that already resolves reuses its prefix and queues nothing.
	 * Otherwise the first free name of the form nsN is generated: if ns0 is bound on an ancestor
	 * and ns1 is not, the result is "ns1". An explicit prefix is queued as given.
	 */
	public String declareNamespace(String namespaceURI, String prefix) throws IllegalArgumentException {
		if (prefix == null) {
			try {
				return getPrefixForNamespaceURI(namespaceURI);
			}
			catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
			}
			// generate the first unused prefix of the form nsN
			int i = 0;
			prefix = "ns" + i; //$NON-NLS-1$
			while (prefixInUse(prefix)) {
				i++;
				prefix = "ns" + i; //$NON-NLS-1$
			}
		}
		pendingNamespaces.add(new Pair(namespaceURI, prefix));
		return prefix;
	}

	public XmlEmitter openElement(ExpandedName element) throws IllegalStateException, IllegalArgumentException {
		try {
			String local = element.getLocalName();
			// The prefix is resolved before the pending declarations are attached, so it may come
			// from a declaration that will end up on this very element. For example, pending
			// ("urn:a","p") makes the qualified name "p:item".
			String prefix = getPrefixForNamespaceURI(element.getNamespaceURI());
			if (prefix == null) {
				if(element.getNamespaceURI() != null)
					throw new IllegalStateException("namespace use error"); //$NON-NLS-1$
			}
			else {
				if (prefix.length() > 0) {
					local = prefix + ":" + local; //$NON-NLS-1$
				}
			}
			Element e = m_document.createElementNS(element.getNamespaceURI(), local);
			// With no current element, the new element becomes the document element.
			if (m_currentElement==null)
				m_document.appendChild(e);
			else
				m_currentElement.appendChild(e);
			m_currentElement = e;
			for (Iterator i = pendingNamespaces.iterator(); i.hasNext();) {
				Pair pair = (Pair) i.next();
				String namespaceURI = (String) pair.getFirst();
				if (namespaceURI==null)
					namespaceURI = ""; //$NON-NLS-1$
				String pfx = (String) pair.getSecond();
				// Prefixes beginning with "xml" are not written as declarations, and a null URI is
				// written as an empty value that undeclares the prefix.
				if (!pfx.startsWith("xml")) {//skip bindings for "xml" //$NON-NLS-1$
					String attrName = XMLStringUtilities.xmlns(pfx);
					m_currentElement.setAttributeNS("http://www.w3.org/2000/xmlns/", attrName, namespaceURI);
				}
			}
			// Clearing the list keeps the declarations from being repeated on later elements.
			pendingNamespaces.clear();
		}
		catch (DOMException ex) {
			// DOM failures, such as invalid names, come out as IllegalStateException, the
			// exception this emitter interface declares.
			throw new IllegalStateException(ex.getMessage());
		}
		catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
			throw new IllegalStateException(ex.getMessage());
		}
		return this;
	}

	public XmlEmitter attribute(ExpandedName name, String value) throws IllegalStateException, IllegalArgumentException {
		try {
			String local = name.getLocalName();
			// An attribute with no namespace is never prefixed, because a default namespace does
			// not apply to attributes.
			String prefix = name.getNamespaceURI()==null ? "" : getPrefixForNamespaceURI(name.getNamespaceURI()); //$NON-NLS-1$
			if (prefix == null) {
				if (name.getNamespaceURI() != null)
					throw new IllegalStateException("namespace use error"); //$NON-NLS-1$
			} else {
				if (prefix.length() > 0) {
					local = prefix + ":" + local; //$NON-NLS-1$
				}
			}
			if (m_currentElement == null) {
				throw new IllegalStateException("no element for attribute"); //$NON-NLS-1$
			}
			m_currentElement.setAttributeNS(name.getNamespaceURI(), local, value);
		}
		catch (DOMException ex) {
			throw new IllegalStateException(ex.getMessage());
		}
		catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
			throw new IllegalStateException(ex.getMessage());
		}
		return this;
	}

	public XmlEmitter attribute(String name, String value) throws IllegalStateException, IllegalArgumentException {
			if (m_currentElement == null) {
				throw new IllegalStateException("no element for attribute"); //$NON-NLS-1$
			}
			try {
				// The name is used exactly as given, through the non-namespace DOM call.
				m_currentElement.setAttribute(name, value);
			} catch (DOMException ex) {
				throw new IllegalStateException(ex.getMessage());
			}
		return this;
	}

	public XmlEmitter entityRef(String name) throws IllegalArgumentException {
		return this;
	}

	/**
	 * Unlike comment and pi, there is no document-level fallback here, so a current element must
	 * exist. Each call adds a separate Text node.
	 */
	public XmlEmitter text(String content) {
		Text txt = m_document.createTextNode(content);
		m_currentElement.appendChild(txt);
		return this;
	}

	public XmlEmitter cdata(String content) throws IllegalArgumentException {
		CDATASection cdata = m_document.createCDATASection(content);
		m_currentElement.appendChild(cdata);
		return this;
	}

	public XmlEmitter comment(String content) throws IllegalArgumentException {
		Comment cmnt = m_document.createComment(content);
		if (m_currentElement==null)
			m_document.appendChild(cmnt);
		else
			m_currentElement.appendChild(cmnt);
		return this;
	}

	public XmlEmitter pi(String target, String content) throws IllegalArgumentException {
		ProcessingInstruction pi = m_document.createProcessingInstruction(target, content);
		if (m_currentElement==null)
			m_document.appendChild(pi);
		else
			m_currentElement.appendChild(pi);
		return this;
	}

	public XmlEmitter closeElement() throws IllegalStateException {
		if (m_currentElement==null)
			throw new IllegalStateException("no element to close"); //$NON-NLS-1$
		// Once the parent is the Document, for example after the top element or the fragment root
		// is closed, the emitter has no current element.
		if (m_currentElement.getParentNode() instanceof Element)
			m_currentElement = (Element)m_currentElement.getParentNode();
		else
			m_currentElement = null;
		return this;
	}

	public XmlDomEmitter() {
		try{
	        // Failure to create the document is rethrown unchecked, because the constructor
	        // declares no exceptions.
	        m_document = DomHelper.newDocument();
		}
		catch(SAXException ex){
			throw new RuntimeWrapException(ex);
		}
	}

}
