/*
 * Builds a W3C DOM document from a stream of emitter calls and resolves namespace prefixes against
 * what it has built. m_currentElement is the insertion point: openElement appends a child there
 * and descends into it, closeElement climbs back to the parent element, and the other content
 * calls append beneath it or, when it is null, directly to the document. Namespace declarations
 * made through declareNamespace wait in pendingNamespaces until the next openElement writes them
 * as xmlns attributes, so they must be declared before the element they belong to is opened. Every
 * prefix or namespace lookup checks that pending list first and then walks the xmlns attributes of
 * the current element's ancestors.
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

/**
 * Emitter that populates a DOM document.
 */
public class XmlDomEmitter implements XmlFragmentEmitter, NamespaceResolver {

    /**
     * Synthetic root named fragment, created on demand by declareExistingRoot; prefixes registered
     * through declareExistingPrefix sit on it, so lookups from any descendant find them.
     */
    private Element fragmentElement;

    /**
     * Built once in the constructor and exposed by getDocument; every node is created from and
     * attached to it.
     */
    protected Document m_document;

    /**
     * Insertion point for the next element or content; null means the document itself, as at start
     * and after the outermost element is closed.
     */
    protected Element m_currentElement;

    /**
     * Construct an emitter for a fragment
     */
    public XmlDomEmitter() {
        super();
        try {
            // DomHelper reports failure with a checked SAXException, which the constructor cannot
            // declare, so it is wrapped in the unchecked RuntimeWrapException.
            m_document = DomHelper.newDocument();
        } catch (SAXException e) {
            throw new RuntimeWrapException(e);
        }

    }

    public Document getDocument() {
        return m_document;
    }

    public Element getFragmentElement() {
        return this.fragmentElement;
    }

    public XmlFragmentEmitter declareExistingPrefix(String prefix, String uri) {
        // Ensures the fragment root exists, so the declaration sits on an ancestor of every later
        // element.
        declareExistingRoot();
        // Written at once as an xmlns attribute rather than queued, so the binding is visible to
        // lookups immediately.
        fragmentElement.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix,
                uri);
        return this;
    }

    public ExpandedName getCurrentPosition() {
        if (m_currentElement == null) {
            return null;
        }
        // Elements made with DOM Level 1 createElement, such as the fragment root, have no local
        // name; their node name is returned with no namespace.
        if (m_currentElement.getLocalName() == null) {
            return ExpandedName.makeName(null, m_currentElement.getNodeName());
        }
        return ExpandedName.makeName(m_currentElement.getNamespaceURI(), m_currentElement
                .getLocalName());
    }

    public XmlFragmentEmitter declareExistingRoot() {
        // add a root
        if (fragmentElement == null) {
            // Created with plain createElement, so it carries no namespace; the null guard makes
            // repeated calls no-ops.
            fragmentElement = m_document.createElement("fragment");

            m_document.appendChild(fragmentElement);
            // Making it current means later openElement calls nest under it instead of becoming a
            // second document element, which DOM would reject.
            m_currentElement = fragmentElement;
        }

        return this;
    }

    /**
     * Checks whether the prefix is bound to a non-empty namespace, either among the pending
     * declarations or in the DOM ancestry of the current element.
     */
    protected boolean prefixInUse(String prefix) {
        // Check in the existing ns we don't know about yet.
        Iterator p = pendingNamespaces.iterator();
        while (p.hasNext()) {
            // Pairs hold (namespace URI, prefix). The first pending entry with this prefix
            // decides: an empty or null URI is an undeclaration, so the prefix counts as free.
            Pair po = (Pair) p.next();
            String u = (String) po.getFirst();
            String pr = (String) po.getSecond();
            if (prefix.equals(pr)) {
                if (u == null || u.length() <= 0) {
                    return false;
                }
                return true;
            }
        }

        // check existing in the DOM
        String prefixToFind = "xmlns";
        // The default prefix is declared by the bare xmlns attribute; any other, e.g. ns0, by
        // xmlns:ns0.
        if (!prefix.equals("")) {
            prefixToFind += ":" + prefix;
        }

        Node pn = m_currentElement;
        // Walks element ancestors only, stopping at the Document; the nearest declaration wins,
        // and an empty value means the prefix was undeclared there.
        while (pn != null && pn instanceof Element) {
            Element e = (Element) pn;

            // Look in the DOM
            String ns = e.hasAttribute(prefixToFind) ? e.getAttribute(prefixToFind) : null;
            if (ns == null) {
                pn = pn.getParentNode();
                continue;
            } else if (ns.equals("")) {
                // This is a 'none' so its not in use
                return false;
            }
            return true;
        }

        // didn't find it.
        return false;
    }

    public String getPrefixForNamespaceURI(String namespaceUri)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // No namespace maps to the empty prefix unless the default prefix is currently bound to a
        // real namespace, in which case no prefix can express it and the lookup throws.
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
            // A pending declaration already reserves a prefix for this URI, so it is reused before
            // the DOM is consulted.
            if (namespaceUri.equals(u)) {
                return pr;
            }
        }

        // check existing in the DOM
        Node pn = m_currentElement;
        while (pn != null && pn instanceof Element) {
            String pref;
            Element e = (Element) pn;
            // A prefix found on an ancestor may be shadowed by a nearer redeclaration, so it is
            // resolved again from the current element and kept only if it still yields this URI.
            // E.g. ancestor xmlns:a=U and nearer xmlns:a=V: a is rejected for U and the walk
            // climbs on.
            pref = getPrefixForNamespaceURI(e, namespaceUri);
            if (pref != null && prefixBoundTo(pref, namespaceUri)) {
                return pref;
            }
            pn = pn.getParentNode();
        }

        // didn't find it.
        throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceUri);
    }

    private boolean prefixBoundTo(String prefix, String namespaceUri) {
        try {
            // Resolves from the current position, pending declarations included; an unbound prefix
            // counts as not bound.
            return namespaceUri.equals(getNamespaceURIForPrefix(prefix));
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            return false;
        }
    }

    /**
     * Get a prefix trying only on the given DOM Element.
     */
    protected String getPrefixForNamespaceURI(Element e, String namespaceUri) {
        NamedNodeMap atts = e.getAttributes();
        for (int i = 0; i < atts.getLength(); i++) {
            Attr a = (Attr) atts.item(i);
            String name = a.getName();
            // Returns the first declaration attribute, in the map's order, whose value equals the
            // URI; a bare xmlns yields the empty prefix.
            if (name.startsWith("xmlns")) {
                String v = a.getNodeValue();
                if (v.equals(namespaceUri)) {
                    if (name.equals("xmlns")) {
                        return "";
                    } else {
                        return name.substring("xmlns:".length());
                    }
                }
            }
        }

        return null;
    }

    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {

        // Check in the existing ns we don't know about yet.
        Iterator p = pendingNamespaces.iterator();
        while (p.hasNext()) {
            Pair po = (Pair) p.next();
            String u = (String) po.getFirst();
            String pr = (String) po.getSecond();
            if (pr.equals(prefix)) {
                return u;
            }
        }

        // check existing in the DOM
        Node pn = m_currentElement;
        while (pn != null && pn instanceof Element) {
            Element e = (Element) pn;
            String ns;
            ns = getNamespaceForPrefixFor(e, prefix);
            if (ns != null) {
                // An empty value on a declaration undeclares the namespace, so it is reported as
                // null, meaning no namespace.
                if (ns.equals("")) {
                    ns = null;
                }
                return ns;
            }
            pn = pn.getParentNode();
        }
        // didn't find it.
        if (prefix.equals("")) {
            return null;
        } else if (prefix.equals("xml")) {
            return "http://www.w3.org/XML/1998/namespace";
        } else if (prefix.equals("xmlns")) {
            return "http://www.w3.org/2000/xmlns/";
        }
        throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
    }

    /**
     * Get a namespace trying only on the given DOM Element.
     */
    protected String getNamespaceForPrefixFor(Element e, String prefix) {
        String toFind = XMLStringUtilities.xmlns(prefix);
        NamedNodeMap atts = e.getAttributes();
        for (int i = 0; i < atts.getLength(); i++) {
            Attr a = (Attr) atts.item(i);
            if (a.getName().equals(toFind)) {
                // A null value becomes empty so the caller can tell a declaration with no value
                // (empty) from no declaration at all (null).
                String v = a.getValue();
                if (v == null) {
                    v = "";
                }
                return v;
            }
        }
        return null;
    }

    public XmlEmitter xmlDeclaration(String version, String encoding, boolean standalone)
            throws IllegalStateException, IllegalArgumentException {
        // Document-level declarations have no counterpart in the built tree and are accepted
        // without effect, as are textDeclaration and docType.
        return this;
    }

    public XmlEmitter textDeclaration(String version, String encoding)
            throws IllegalStateException, IllegalArgumentException {
        return this;
    }

    public XmlEmitter docType(String docName, String publicId, String systemId,
            String internalSubset) throws IllegalStateException, IllegalArgumentException {
        return this;
    }

    /**
     * Declarations as (URI, prefix) pairs waiting for the next openElement, which writes them onto
     * the new element and clears the list.
     */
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
        // lookup and see if we already have the prefix to URI mapping
        // in the current scope

        if (prefix == null) {
            try {
                // With no prefix requested, a prefix already bound to the URI is returned and
                // nothing is queued.
                return getPrefixForNamespaceURI(namespaceURI);
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                int i = 0;
                // Otherwise the first free generated prefix is chosen: with ns0 and ns1 bound, i
                // goes 0, 1, 2 and ns2 is queued.
                prefix = "ns" + i;
                while (prefixInUse(prefix)) {
                    prefix = "ns" + ++i;
                }
            }
        }

        // An explicit prefix is queued as given, without checking it against existing bindings.
        pendingNamespaces.add(new Pair(namespaceURI, prefix));
        return prefix;
    }

    public XmlEmitter openElement(ExpandedName name) throws IllegalStateException,
            IllegalArgumentException {

        try {
            String localName = name.getLocalName();
            // Resolved before the new element exists, so the lookup sees pending declarations and
            // the parent's scope; a namespace found in neither throws here and leaves the pending
            // list untouched.
            String prefix = getPrefixForNamespaceURI (name.getNamespaceURI());

            if (prefix == null && name.getNamespaceURI() != null) {
                throw new IllegalStateException ("namespace use error");
            }

            if (prefix != null && prefix.length() > 0) {
                localName = prefix + ":" + localName;
            }

            // The qualified name is prefix:local, or just the local name for the empty prefix.
            Element e = m_document.createElementNS(name.getNamespaceURI(), localName);

            if (m_currentElement == null) {
                // With no current element the new element goes straight under the document; DOM
                // rejects a second document element, and that DOMException surfaces as
                // IllegalStateException.
                m_document.appendChild(e);
            } else {
                m_currentElement.appendChild(e);
            }
            // Descends before writing the declarations so they land on the new element.
            m_currentElement = e;

            Iterator i = pendingNamespaces.iterator();
            while (i.hasNext()) {
                Pair p = (Pair) i.next();
                String uri = (String) p.getFirst();
                if (uri == null) {
                    uri = "";
                }
                prefix = (String) p.getSecond();
                // Prefixes beginning with xml are reserved and DOM rejects declaring them, so such
                // entries are dropped.
                if (!(prefix.startsWith("xml"))) {
                    // Not ok in DOM
                    m_currentElement.setAttributeNS("http://www.w3.org/2000/xmlns/", XMLStringUtilities.xmlns(prefix), uri);
                }
            }
            // Cleared so the declarations are written on this element only; descendants still see
            // them through the ancestor walk.
            pendingNamespaces.clear();
        } catch (DOMException e) {
            // DOM and namespace failures are both reported as IllegalStateException, the exception
            // type the method declares.
            throw new IllegalStateException(e.getMessage ());
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            throw new IllegalStateException(e.getMessage ());
        }

        return this;
    }


    public XmlEmitter attribute(ExpandedName name, String value)
            throws IllegalStateException, IllegalArgumentException {
        try {
            String localName = name.getLocalName();
            // An attribute with no namespace stays unprefixed; a namespaced one takes the prefix
            // currently bound to its URI.
            String prefix = name.getNamespaceURI() == null ? "" : getPrefixForNamespaceURI(name.getNamespaceURI());

            if (prefix == null && name.getNamespaceURI() != null) {
                throw new IllegalStateException ("namespace use error");
            }

            if (prefix != null && prefix.length() > 0) {
                localName = prefix + ":" + localName;
            }

            // Checked after prefix resolution, so a missing namespace is reported before a missing
            // element.
            if (m_currentElement == null) {
                throw new IllegalStateException ("no element for attribute");
            }


            m_currentElement.setAttributeNS(name.getNamespaceURI(), localName, value);
            return this;
        } catch (DOMException e) {
            throw new IllegalStateException(e.getMessage ());
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            throw new IllegalStateException(e.getMessage ());
        }
    }

    public XmlEmitter attribute(String name, String value) throws IllegalStateException,
            IllegalArgumentException {
        if (m_currentElement == null) {
            throw new IllegalStateException("no element for attribute");
        }

        try {
            // DOM Level 1 setAttribute: the name is used as given, with no namespace resolution.
            m_currentElement.setAttribute(name, value);
            return this;
        } catch (DOMException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public XmlEmitter entityRef(String entityName) throws IllegalArgumentException {
        // Entity references are ignored.
        return this;
    }

    public XmlEmitter text(String content) {
        Text txtNode = m_document.createTextNode(content);
        // Needs an open element, since there is no document-level branch as in comment and pi;
        // each call adds a separate node, nothing is merged.
        m_currentElement.appendChild(txtNode);
        return this;
    }

    public XmlEmitter cdata(String content) throws IllegalArgumentException {
        CDATASection s = m_document.createCDATASection(content);
        // Placed like text: needs an open element.
        m_currentElement.appendChild(s);
        return this;
    }

    public XmlEmitter comment(String content) throws IllegalArgumentException {
        Comment c = m_document.createComment(content);
        if (m_currentElement == null) {
            // At document level the comment becomes a direct child of the document, a position DOM
            // permits.
            m_document.appendChild(c);
        } else {
            m_currentElement.appendChild(c);
        }
        return this;
    }

    public XmlEmitter pi(String name, String target) throws IllegalArgumentException {
        // The first argument becomes the instruction's target and the second its data, in the
        // order createProcessingInstruction takes them.
        ProcessingInstruction pi = m_document.createProcessingInstruction(name, target);
        if (m_currentElement == null) {
            m_document.appendChild(pi);
        } else {
            m_currentElement.appendChild(pi);
        }
        return this;
    }

    public XmlEmitter closeElement() throws IllegalStateException {
        if (m_currentElement == null) {
            throw new IllegalStateException ("no element to close");
        }
        // Only an element parent becomes current; closing an element whose parent is the document,
        // the fragment root included, resets to document level.
        if (m_currentElement.getParentNode() instanceof Element) {
            m_currentElement = (Element) m_currentElement.getParentNode();
        } else {
            m_currentElement = null;
        }
        return this;
    }

}
