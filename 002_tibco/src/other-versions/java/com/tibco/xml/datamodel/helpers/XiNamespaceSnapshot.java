package com.tibco.xml.datamodel.helpers;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * An implementation of NamespaceContext providing a snapshot namespace context
 * for serialization.
 * When instantiating this object, supply any context node to indicate where
 * namespaces are in scope.
 * <br/><br/>
 * <b>Footprint issues:</b><br/>
 * This object is represented by 2 List objects of the same size.  The size of
 * the lists is determined by the count of in-scope namespaces at the supplied
 * context node.
 * <br/><br/>
 * 
 */
public class XiNamespaceSnapshot implements NamespaceContext {

    /**
	 * Create a new namespace snapshot context, based upon the context node
	 * supplied.
	 * <br/>
	 * @param context The node at which namespaces are in scope.
	 * @throws IllegalArgumentException Thrown if the context is null or invalid.
	 */
    public XiNamespaceSnapshot(XiNode context) {
        if (context == null) {
            throw new IllegalArgumentException("An XiNode must be supplied for context initialization");
        }
        XiNode root;
        XmlNodeKind kind = context.getNodeKind();
        if (kind == XmlNodeKind.ELEMENT || kind == XmlNodeKind.FRAGMENT || kind == XmlNodeKind.DOCUMENT) {
            root = context;
        } else {
            // Nodes that cannot hold declarations, such as attributes or text, are replaced by
            // their parent, which must be an element, fragment or document.
            root = resolveParent(context);
        }
        collectFrom(root);
    }

    /**
	 * Create a new namespace context snapshot of the namespace context supplied.
	 * @param context An existing namespace context whose properties will be
	 * copied.
	 */
    public XiNamespaceSnapshot(NamespaceContext context) {
        // Here xml, xmlns and the default prefix are present only if the source lists them.
        copyFrom(context);
    }

    /**
	 * @see com.tibco.xml.data.primitive.NamespaceContext#getPrefixes()
	 */
    public Iterator getPrefixes() {
        return prefixes.iterator();
    }

    /**
	 * @see com.tibco.xml.data.primitive.NamespaceContext#getLocalPrefixes()
	 */
    public Iterator getLocalPrefixes() {
        // The branches avoid wrapping when no prefix or every prefix is local.
        if (localCount == 0) {
            return Iterators.EMPTY;
        } else if (localCount == prefixes.size()) {
            return prefixes.iterator();
        } else {
            return new PrefixIterator(getPrefixes(), localCount);
        }
    }

    /**
	 * @see com.tibco.xml.data.primitive.NamespaceContext#snapshot()
	 */
    public NamespaceContext snapshot() {
        // The lists are never changed after construction, so the object serves as its own
        // snapshot.
        return this;
    }

    /**
	 * Return the prefix mapped to the given namespace URI.
	 */
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // indexOf takes the first match, so when prefixes share a URI the more local one wins.
        int i = namespaceURIs.indexOf(namespaceURI);
        if (i >= 0) {
            return (String) prefixes.get(i);
        } else {
            throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
        }
    }

    /**
	 * Return the namespace URI mapped to the given prefix.
	 */
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        int i = prefixes.indexOf(prefix);
        if (i >= 0) {
            return (String) namespaceURIs.get(i);
        } else {
            throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
        }
    }

    /**
	 * Resolve the URI for a prefix via {@link NoNamespace#getURI}.
	 * 
	 * @see com.tibco.xml.data.primitive.NamespaceContext#getURI(java.lang.String)
	 */
    public String getURI(String prefix) {
        return NoNamespace.getURI(prefix, this);
    }

    /**
	 * Resolve a context node to its parent and validate it.
	 * <br/>
	 * @param context The context to resolve a parent from.
	 * @return A valid parent node of the supplied context node.
	 * @throws IllegalArgumentException Thrown if the context supplied does not
	 * have a suitable parent.
	 */
    private XiNode resolveParent(XiNode context) {
        XiNode parent = context.getParentNode();
        if (parent == null) {
            throw new IllegalArgumentException("Supplied context node is not a valid fragment for defining a namespace context");
        }
        XmlNodeKind kind = parent.getNodeKind();
        if (kind != XmlNodeKind.ELEMENT && kind != XmlNodeKind.FRAGMENT && kind != XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("Supplied context node is not a valid fragment for defining a namespace context");
        }
        return parent;
    }

    /**
	 * Private method to collect the namespace declarations in scope from a
	 * valid root node (element node, document node or fragment node).
	 * 
	 * @param root The root node to obtain namespace declarations from.
	 */
    private void collectFrom(XiNode root) {
        prefixes = new ArrayList();
        namespaceURIs = new ArrayList();
        // A document root contributes no declarations and localCount 0. The xml, xmlns and
        // default entries below are still added.
        if (root.getNodeKind() == XmlNodeKind.DOCUMENT) {
            localCount = 0;
        } else if (root.getNodeKind() != XmlNodeKind.FRAGMENT) {
            // Own declarations go first, so the first localCount entries are exactly the local
            // prefixes.
            addDeclarations(root);
            localCount = prefixes.size();
            XiNode parent = root.getParentNode();
            while (parent != null && (parent.getNodeKind() == XmlNodeKind.ELEMENT || parent.getNodeKind() == XmlNodeKind.FRAGMENT)) {
                // Ancestors are read innermost outward, and the first binding of a prefix is kept.
                // Example: outer xmlns:p="urn:a" with inner xmlns:p="urn:b" gives p mapped to
                // urn:b.
                addDeclarations(parent);
                // A fragment contributes its declarations but nothing above it does. A document
                // parent ends the loop without contributing.
                if (parent.getNodeKind() == XmlNodeKind.FRAGMENT) {
                    break;
                }
                parent = parent.getParentNode();
            }
        } else {
            addDeclarations(root);
            localCount = prefixes.size();
        }
        // Added after the walk, so declared bindings win. These entries always sit beyond
        // localCount.
        if (!prefixes.contains("xml")) {
            prefixes.add("xml");
            namespaceURIs.add("http://www.w3.org/XML/1998/namespace");
        }
        if (!prefixes.contains("xmlns")) {
            prefixes.add("xmlns");
            namespaceURIs.add("http://www.w3.org/2000/xmlns/");
        }
        if (!prefixes.contains("")) {
            prefixes.add("");
            namespaceURIs.add(NoNamespace.URI);
        }
        removeEmptyNamespaces();
        prefixes = Collections.unmodifiableList(prefixes);
        namespaceURIs = Collections.unmodifiableList(namespaceURIs);
    }

    /**
	 * Populate the namespace snapshot from a similar "basic" namespace context.
	 * <br/>
	 * @param context The context to copy the detail from.
	 */
    private void copyFrom(NamespaceContext context) {
        this.prefixes = new ArrayList();
        this.namespaceURIs = new ArrayList();
        Iterator localPrefixes = context.getLocalPrefixes();
        while (localPrefixes.hasNext()) {
            String prefix = (String) localPrefixes.next();
            prefixes.add(prefix);
            try {
                namespaceURIs.add(context.getNamespaceURIForPrefix(prefix));
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                throw new IllegalArgumentException("Supplied context is not consistent (contains prefixes without matching namespaces)");
            }
        }
        localCount = prefixes.size();
        Iterator prefixIterator = context.getPrefixes();
        while (prefixIterator.hasNext()) {
            String prefix = (String) prefixIterator.next();
            // Prefixes already copied as local are skipped, keeping the local binding.
            if (!prefixes.contains(prefix)) {
                prefixes.add(prefix);
                try {
                    namespaceURIs.add(context.getNamespaceURIForPrefix(prefix));
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    throw new IllegalArgumentException("Supplied context is not consistent (contains prefixes without matching namespaces)");
                }
            }
        }
        removeEmptyNamespaces();
        prefixes = Collections.unmodifiableList(prefixes);
        namespaceURIs = Collections.unmodifiableList(namespaceURIs);
    }

    /**
	 * Remove pairs whose uri is "" but whose prefix is not "".
	 */
    private void removeEmptyNamespaces() {
        Iterator uris = namespaceURIs.iterator();
        int i = 0;
        while (uris.hasNext()) {
            // An empty URI under a non-empty prefix is dropped. The inner binding already blocked
            // outer ones, so outer xmlns:p="urn:a" with inner xmlns:p="" leaves p unbound.
            if (((String) uris.next()).equals("") && !"".equals(prefixes.get(i))) {
                uris.remove();
                prefixes.remove(i);
                // Local entries come first, so a removal below localCount shrinks it. i stays put
                // because later entries shift down.
                if (i < localCount) localCount--;
            } else {
                i++;
            }
        }
    }

    /**
	 * Private method to add declarations from the node to the set of namespaces
	 * managed by this scope manager.
	 * 
	 * @param node The node to collect namespace declarations from.
	 */
    private void addDeclarations(XiNode node) {
        XiNode namespace = node.getFirstNamespace();
        while (namespace != null) {
            String prefix = namespace.getName().getLocalName();
            if (!prefixes.contains(prefix)) {
                prefixes.add(prefix);
                String uri = namespace.getStringValue();
                // A missing value becomes an empty URI, which is later dropped unless the prefix
                // is empty.
                if (uri == null) uri = "";
                namespaceURIs.add(uri);
            }
            namespace = namespace.getNextSibling();
        }
    }

    /**
	 * A private limitable iterator for returning a subset of prefixes.
	 * 
	 */
    private class PrefixIterator implements Iterator {

        /**
		 * Construct a limitable prefix iterator.
		 * @param prefixes The iterator over authoritative prefixes.
		 * @param limit The number of prefixes from the iterator that are to be
		 * returned (at most).
		 */
        PrefixIterator(Iterator prefixes, int limit) {
            this.delegate = prefixes;
            this.limit = limit;
        }

        /**
		 * @see java.util.Iterator#hasNext()
		 */
        public boolean hasNext() {
            if (position < limit) {
                return delegate.hasNext();
            } else {
                return false;
            }
        }

        /**
		 * @see java.util.Iterator#next()
		 */
        public Object next() {
            // The call after the limit-th throws even if the delegate has more.
            position++;
            if (position <= limit) {
                return delegate.next();
            } else {
                throw new NoSuchElementException();
            }
        }

        /**
		 * @see java.util.Iterator#remove()
		 */
        public void remove() {
            delegate.remove();
        }

        private int position = 0;

        private Iterator delegate;

        private int limit;
    }

    /** The namespace prefixes */
    private List prefixes;

    /** The namespaceURIs at each prefix */
    private List namespaceURIs;

    /** Observed count of local namespace prefixes */
    private int localCount;
}
