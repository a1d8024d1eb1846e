/*
 * Builds an XiNode tree inside a caller-supplied document, fragment or element node, creating
 * every node through that node's own factory. Elements are appended under the current element, or
 * under the context node when there is none, and namespace declarations are queued until the next
 * openElement. Text is buffered and written as a single node at the next openElement, comment, pi
 * or closeElement, so trailing text reaches the tree only if one of these calls follows it. The
 * openTagFinished flag blocks attributes once content has started. Lookups check the pending
 * declarations and then walk up from the current node, stopping after a fragment node.
 */
package com.tibco.xml.soap.impl.data;

import com.tibco.util.Pair;
import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.XmlFragmentEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XmlXinEmitter implements XmlFragmentEmitter {
	protected XiNode m_fragment;
	protected XiFactory factory;
	protected XiNode m_currentElement;
	private List pendingNamespaces = new ArrayList();
	/**
	 * Set true by text, comment, pi and closeElement, and reset to false only by openElement.
	 */
	private boolean openTagFinished = false;
	private StringBuffer pendingText = new StringBuffer();

	public ExpandedName getCurrentPosition() {
		if (m_currentElement==null) return null;
		return m_currentElement.getName();
	}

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
		XiNode node = m_currentElement == null ? m_fragment : m_currentElement;
		while (node!=null) {
		    String prefix = getPrefixForNamespaceURI(node, ns);
		    if (prefix != null) {
		        return prefix;
		    }
		    if (node.getNodeKind() == XmlNodeKind.FRAGMENT) {
		        node = null;
		    } else {
				node = node.getParentNode();
		    }
		}
		throw new NamespaceToPrefixResolver.NamespaceNotFoundException(ns);
	}

	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
	    // A null prefix is treated as the default namespace prefix "".
	    if (prefix == null) {
	        prefix = ""; //$NON-NLS-1$
	    }
		// check pending namespace declarations
		for (Iterator iter = pendingNamespaces.iterator(); iter.hasNext();) {
			Pair pair = (Pair) iter.next();
			String n = (String) pair.getFirst();
			String p = (String) pair.getSecond();
			if (prefix.equals(p)) {
				return n;
			}
		}
		// check ancestors
		XiNode node = m_currentElement == null ? m_fragment : m_currentElement;
		while (node != null) {
		    XmlNode ns = node.getNamespace(prefix);
		    if (ns != null) {
		        return ns.getStringValue();
		    }
		    if (node.getNodeKind() == XmlNodeKind.FRAGMENT) {
		        node = null;
		    } else {
                node = node.getParentNode();
		    }
		}
		throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
	}

	public XmlEmitter xmlDeclaration(String version, String enc, boolean standalone) throws IllegalStateException, IllegalArgumentException {
		throw new IllegalStateException("An XML declaration may not appear in a fragment");
	}

	public XmlEmitter textDeclaration(String version, String encoding) throws IllegalStateException, IllegalArgumentException {
		throw new IllegalStateException("A text declaration may not appear in a fragment");
	}

	public XmlEmitter docType(String root, String pubid, String sysid, String subset) throws IllegalStateException, IllegalArgumentException {
		throw new IllegalStateException("A document type declaration may not appear in a fragment");
	}

	public String declareNamespace(String namespaceURI, String prefix) throws IllegalArgumentException {
	    // Undeclaring is allowed only for the default namespace, so a no-namespace URI with a null
	    // or non-empty prefix throws. A null prefix otherwise reuses an existing prefix or
	    // generates the first free nsN name, as in the DOM emitter.
	    namespaceURI = NoNamespace.normalizeNamespaceURI(namespaceURI);
	    if (NoNamespace.isNoNamespaceURI(namespaceURI) && !"".equals(prefix)) { //$NON-NLS-1$
	        throw new IllegalArgumentException("Only the default namespace may be undeclared");
	    }
		if (prefix == null) {
			try {
				return getPrefixForNamespaceURI(namespaceURI);
			}
			catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
			}
			// generate the first unused prefix of the form nsN
			int i = 0;
			String prefixBase = "ns"; //$NON-NLS-1$
			while (prefixInUse(prefixBase + i)) {
				i++;
			}
			prefix = prefixBase + i;
		}
		pendingNamespaces.add(new Pair(namespaceURI, prefix));
		return prefix;
	}

	public XmlEmitter openElement(ExpandedName element) throws IllegalStateException, IllegalArgumentException {
		// Flushing first keeps buffered text ahead of the new element in document order.
		flushPendingText();
		openTagFinished = false;
        XiNode parent = m_currentElement == null ? m_fragment : m_currentElement;
		XiNode node = factory.createElement(element);
        parent.appendChild(node);
        m_currentElement = node;
		for (Iterator i = pendingNamespaces.iterator(); i.hasNext();) {
			Pair pair = (Pair) i.next();
			String namespaceURI = (String) pair.getFirst();
			String prefix = (String) pair.getSecond();
			// Each queued declaration becomes a namespace node on the new element, and clearing
			// the queue afterwards keeps it from repeating on later elements.
			XiNode ns = factory.createNamespace(prefix, namespaceURI);
			m_currentElement.setNamespace(ns);
		}
		pendingNamespaces.clear();
		return this;
	}

	public XmlEmitter attribute(ExpandedName name, String value) throws IllegalStateException, IllegalArgumentException {
		// Attributes are accepted only before any content. After text, a comment, a pi or a
		// closeElement, the open element can no longer take attributes until the next openElement.
		if (openTagFinished) {
			throw new IllegalStateException("The open tag can no longer be modified");
		}
		if (m_currentElement == null) {
			throw new IllegalStateException("No open element for attribute"); //$NON-NLS-1$
		}
		m_currentElement.setAttribute(factory.createAttribute(name, value));
		return this;
	}

	public XmlEmitter attribute(String name, String value) throws IllegalStateException, IllegalArgumentException {
		// The plain name becomes a no-namespace ExpandedName.
		return attribute(ExpandedName.makeName(null, name), value);
	}

	public XmlEmitter entityRef(String name) throws IllegalArgumentException {
		// The reference is stored as literal text "&name;" in the text buffer, not as a separate
		// entity-reference node.
		return text("&" + name + ";"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public XmlEmitter text(String content) {
		// For example, text("a") followed by text("b") and then closeElement() yields a single
		// text node "ab".
		openTagFinished = true;
		//text is buffered and appended as one node at the next structural event
		pendingText.append(content);
		return this;
	}

	private void flushPendingText() {
		if (pendingText.length() > 0) {
            (m_currentElement == null ? m_fragment : m_currentElement)
                    .appendChild(factory.createTextNode(pendingText.toString()));
			// A buffer that grew past 1000 characters is replaced with a small one instead of
			// being reset, so its large capacity is not kept. A shorter buffer is only emptied.
			if (pendingText.length() > 1000) {
				pendingText = new StringBuffer(32);
			} else {
				pendingText.setLength(0);
			}
		}
	}

	public XmlEmitter cdata(String content) throws IllegalArgumentException {
		// After the "]]>" check, the content becomes ordinary buffered text and merges with
		// neighbouring text. No CDATA node is created.
		int index = content.indexOf("]]>"); //$NON-NLS-1$
		if (index >= 0) {
			throw new IllegalArgumentException("Illegal characters in CData section at position "+index); //$NON-NLS-1$
		}
		return text(content);
	}

	public XmlEmitter comment(String content) throws IllegalArgumentException {
		// Pending text is flushed before the "--" check, so it stays in the tree even when the
		// comment is rejected.
		flushPendingText();
		openTagFinished = true;
		int index = content.indexOf("--"); //$NON-NLS-1$
		if (index >= 0) {
			throw new IllegalArgumentException("Illegal characters in comment at position "+index); //$NON-NLS-1$
		}
        (m_currentElement == null ? m_fragment : m_currentElement).appendChild(factory.createComment(content));
		return this;
	}

	public XmlEmitter pi(String target, String content) throws IllegalArgumentException {
		flushPendingText();
		openTagFinished = true;
		// Targets equal to "xml" in any letter case are refused, and "?>" is refused in either the
		// target or the content.
		if (target == null || target.equalsIgnoreCase("xml")) { //$NON-NLS-1$
			throw new IllegalArgumentException("Illegal target for processing instruction: "+target); //$NON-NLS-1$
		}
		int index = target.indexOf("?>"); //$NON-NLS-1$
		if (index >= 0) {
			throw new IllegalArgumentException("Illegal characters in processing instruction at position"+index); //$NON-NLS-1$
		}
		index = content.indexOf("?>"); //$NON-NLS-1$
		if (index >= 0) {
			throw new IllegalArgumentException("Illegal characters in processing instruction at position"+index); //$NON-NLS-1$
		}
        (m_currentElement == null ? m_fragment : m_currentElement)
                .appendChild(factory.createProcessingInstruction(target, content));
		return this;
	}

	public XmlEmitter closeElement() throws IllegalStateException {
		flushPendingText();
		openTagFinished = true;
		if (m_currentElement==null)
			throw new IllegalStateException("No open element"); //$NON-NLS-1$
        // The check compares node identity. When the parent is the context node itself, current
        // becomes null and later output goes directly into the context node.
        if (m_currentElement.getParentNode() != m_fragment)
			m_currentElement = m_currentElement.getParentNode();
		else
			m_currentElement = null;
		return this;
	}

    public XmlFragmentEmitter declareExistingPrefix(String prefix, String namespaceURI) {
        // The mapping goes straight onto the context node, which every ancestor lookup reaches
        // last.
        m_fragment.setNamespace(factory.createNamespace(prefix, namespaceURI));
        return this;
    }
    /**
     * Nothing needs creating, because the context node passed to the constructor already serves as
     * the root.
     */
    public XmlFragmentEmitter declareExistingRoot() {
        return this;
    }

    protected XiNode getFragment() {
        return m_fragment;
    }

    /**
     * Any binding found in the pending list or on an ancestor counts as use, including a binding
     * to an empty namespace held in the pending list.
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
	 * Walks e's namespace nodes in order and returns the prefix of the first one whose value
	 * equals ns, with two nulls counting as equal.
	 */
	protected String getPrefixForNamespaceURI(XiNode e, String ns) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        if (e.hasNamespaces() == false) {
            return null;
        }
        XiNode currentNamespace = e.getFirstNamespace();
        while (currentNamespace != null) {
            if (currentNamespace.getStringValue() == null ? ns == null : currentNamespace.getStringValue().equals(ns)) {
                return currentNamespace.getPrefix();
            }
            currentNamespace = currentNamespace.getNextSibling();
        }
        return null;
	}

    /**
     * Only document, fragment or element nodes are accepted. The factory is taken from that node
     * so that every created node belongs to the same tree.
     */
    public XmlXinEmitter(XiNode fragment) {
        if (fragment != null && (fragment.getNodeKind() == XmlNodeKind.DOCUMENT
                || fragment.getNodeKind() == XmlNodeKind.FRAGMENT
                || fragment.getNodeKind() == XmlNodeKind.ELEMENT)) {
            m_fragment = fragment;
            m_currentElement = null;
            factory = m_fragment.getNodeFactory();
        } else {
            throw new IllegalArgumentException("Emitter requires a non-null node of container type as context");
        }
	}
}
