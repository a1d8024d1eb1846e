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
 * Creates a snapshot of a set of namespaces in scope on an {@link com.tibco.xml.datamodel.XiNode XiNode}
 * context as a read-only, indexed {@link com.tibco.xml.data.primitive.NamespaceContext NamespaceContext}.
 */
public class XiNamespaceSnapshot implements NamespaceContext {
    /**
     * These are parallel lists: entry i of prefixes pairs with entry i of namespaceUris. The first
     * localCount entries are declared on the context node itself, and later entries are inherited
     * or default bindings. Each prefix appears at most once.
     */
    private List prefixes;
    private List namespaceUris;
    private int  localCount;


    /**
     * Initializes this cache using a node.
     *
     * @param contextNode A node which serves as a context for initializing this
     * cache.  If the supplied node is not of type
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT FRAGMENT}, or
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT DOCUMENT} the parent
     * must be of one of these types.
     */
    public XiNamespaceSnapshot(XiNode contextNode) {
        if (contextNode == null) {
            throw new IllegalArgumentException("An XiNode must be supplied for context initialization");
        }
        XmlNodeKind contextNodeKind = contextNode.getNodeKind();

        if (
                contextNodeKind!=XmlNodeKind.ELEMENT
                && contextNodeKind!=XmlNodeKind.FRAGMENT
                && contextNodeKind!=XmlNodeKind.DOCUMENT
        ) {
            // Automatically regress to a parent node
            contextNode = resolveParent(contextNode);
        }

        // By this point contextNode is an element, a fragment or a document.
        initFromNode(contextNode);
    }


    /**
     * Initializes this cache using a namespace context.
     *
     * @param namespaceContext An existing namespace context which serves to
     * create the snapshot.
     */
    public XiNamespaceSnapshot(NamespaceContext namespaceContext) {
        initFromContext(namespaceContext);
    }




    @Override
    public Iterator getPrefixes() {
        return prefixes.iterator();
    }

    @Override
    public Iterator getLocalPrefixes() {
        // This relies on the local prefixes being stored first. When no prefix or every prefix is
        // local, the list is returned without a wrapping iterator.
        if (localCount == 0) {
            return Iterators.EMPTY;
        } else if (localCount == prefixes.size()) {
            return prefixes.iterator();
        } else {
            return new LocalPrefixIterator(getPrefixes(), localCount);
        }
    }


    @Override
    public NamespaceContext snapshot() {
        // The lists cannot change after construction, so this object already is a snapshot and
        // returns itself.
        return this;
    }


    @Override
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // indexOf finds the first match, which is the nearest declaration. A URI bound to several
        // prefixes therefore resolves to the local or nearest one.
        int index = namespaceUris.indexOf(namespaceURI);
        if (index >= 0) {
            return (String) prefixes.get(index);
        }
        throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
    }

    @Override
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        int index = prefixes.indexOf(prefix);
        if (index >= 0) {
            return (String) namespaceUris.get(index);
        }
        throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
    }

    /**
     * Returns the namespace URI for the given prefix, resolved through
     * {@link com.tibco.xml.schema.helpers.NoNamespace}.
     */
    public String getURI(String prefix) {
        return NoNamespace.getURI(prefix, this);
    }

    private XiNode resolveParent(XiNode contextNode) {
        XiNode resolvedContextNode;
        // Only one step up is tried, so the node must sit directly under an element, a fragment or
        // a document. A parentless node throws.
        XiNode parent = contextNode.getParentNode();
        if (parent == null) {
            throw new IllegalArgumentException(
                "Supplied context node is not a valid fragment for defining a namespace context"
            );
        }
        XmlNodeKind parentNodeKind = parent.getNodeKind();
        if (
                parentNodeKind == XmlNodeKind.ELEMENT
                || parentNodeKind == XmlNodeKind.FRAGMENT
                || parentNodeKind == XmlNodeKind.DOCUMENT
        ) {
            resolvedContextNode = parent;
        } else {
            throw new IllegalArgumentException(
                "Supplied context node is not a valid fragment for defining a namespace context"
            );
        }
        return resolvedContextNode;
    }

    private void initFromNode(XiNode contextNode) {
        prefixes = new ArrayList();
        namespaceUris = new ArrayList();

        if (contextNode.getNodeKind() == XmlNodeKind.DOCUMENT) {
            return; // no namespace declarations possible on a document node: done
        }

        if (contextNode.getNodeKind() != XmlNodeKind.FRAGMENT) {
            // Include namespaces declared on an element
            collectDeclaredNamespaces(contextNode);
            // Every entry so far came from the element itself, so this count marks where the
            // inherited entries begin.
            localCount = prefixes.size();

            // Traverse up the tree to collect namespace declarations
            XiNode parent = contextNode.getParentNode();
            while (
                    parent != null && (
                    parent.getNodeKind() == XmlNodeKind.ELEMENT ||
                    parent.getNodeKind() == XmlNodeKind.FRAGMENT)
            ) {
                collectDeclaredNamespaces(parent);
                if (parent.getNodeKind() == XmlNodeKind.FRAGMENT) {
                    // A fragment has a parent, but should not resolve upwards
                    break;
                }
                parent = parent.getParentNode();
            }

        } else {
            collectDeclaredNamespaces(contextNode);
            localCount = prefixes.size();
        }

        // Add default prefixes if they're not defined
        if (!prefixes.contains("xml")) {
            prefixes.add("xml");
            namespaceUris.add("http://www.w3.org/XML/1998/namespace");
        }
        if (!prefixes.contains("xmlns")) {
            prefixes.add("xmlns");
            namespaceUris.add("http://www.w3.org/2000/xmlns/");
        }
        if (!prefixes.contains("")) { // default for no declaration is no namespace (not "")
            prefixes.add("");
            namespaceUris.add(NoNamespace.URI);
        }

        // This runs before the lists are frozen because it removes entries.
        removeEmptyDefaultNamespace();

        // Caches, once initialized, are read-only
        prefixes      = Collections.unmodifiableList(prefixes);
        namespaceUris = Collections.unmodifiableList(namespaceUris);
    }


    /**
     * Local prefixes go in first so that localCount marks them, and then the rest follow from
     * getPrefixes. A prefix the context lists but cannot resolve makes construction fail.
     */
    private void initFromContext(NamespaceContext context) {
        prefixes = new ArrayList();
        namespaceUris = new ArrayList();

        // Add in declared prefixes first
        for(Iterator localPrefix = context.getLocalPrefixes(); localPrefix.hasNext();) {
            String prefix = (String) localPrefix.next();
            prefixes.add(prefix);
            try {
                namespaceUris.add(context.getNamespaceURIForPrefix(prefix));
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                throw new IllegalArgumentException(
                    "Supplied context is not consistent (contains prefixes without matching namespaces)"
                );
            }
        }
        localCount = prefixes.size();

        // Then add in any remaining non-hidden parent namespaces
        for (Iterator prefix = context.getPrefixes();
             prefix.hasNext();) {
            String thisPrefix = (String) prefix.next();
            if (!prefixes.contains(thisPrefix)) {
                //Never add a duplicate
                prefixes.add(thisPrefix);
                try {
                    namespaceUris.add(context.getNamespaceURIForPrefix(thisPrefix));
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    throw new IllegalArgumentException(
                        "Supplied context is not consistent (contains prefixes without matching namespaces)"
                    );
                }
            }
        }

        removeEmptyDefaultNamespace();

        // Caches, once initialized, are read-only
        prefixes      = Collections.unmodifiableList(prefixes);
        namespaceUris = Collections.unmodifiableList(namespaceUris);
    }

    private void removeEmptyDefaultNamespace() {
        int index = 0;
        for (Iterator it = namespaceUris.iterator(); it.hasNext();) {
            // A prefix bound to the empty URI is dropped, unless it is the default prefix "". For
            // example, prefixes [a, b, ""] with URIs [u, "", ""] and localCount 2 become [a, ""]
            // with localCount 1.
            if (((String) it.next()).equals("")) {
                // There is a declaration with empty namespace URI - default for no declaration is no namespace

                if (!"".equals(prefixes.get(index))) {
                    // Declaration is not an explicit empty default namespace declaration - remove from context.

                    it.remove();
                    // Removing through the iterator and by index keeps both lists aligned.
                    prefixes.remove(index);

                    // Fix local separator:
                    if (index < localCount) {
                        localCount--;
                    }
                    // the following entry now sits at the same index
                    continue;
                }
            }
            index++;
        }
    }

    private void collectDeclaredNamespaces(XiNode contextNode) {
        // Iterate over all namespaces declared locally to the element
        for(XiNode namespaceNode = contextNode.getFirstNamespace();
            namespaceNode != null;
            namespaceNode = namespaceNode.getNextSibling()) {
            // The local name is the prefix
            String prefix = namespaceNode.getName().getLocalName();
            // If the prefix is in scope, keep the closer ancestor definition
            if (!prefixes.contains(prefix)) {
                prefixes.add(prefix);
                String uri = namespaceNode.getStringValue();
                // A null URI is stored as "", which removeEmptyDefaultNamespace then treats as an
                // empty binding.
                if (uri == null) {
                    uri = "";
                }
                namespaceUris.add(uri);
            }
        }
    }

    /**
     * This yields at most limit elements from the delegate, which exposes only the leading local
     * entries of prefixes.
     */
    private class LocalPrefixIterator implements Iterator {


        LocalPrefixIterator(Iterator delegate, int limit) {
            this.delegate = delegate;
            this.limit = limit;
        }


        @Override
        public boolean hasNext() {
            if (consumed < limit ) {
                return delegate.hasNext();
            } else {
                return false;
            }
        }

        @Override
        public Object next() {
            consumed++;
            // Calling next past the limit throws, even if the delegate has more elements.
            if (consumed <= limit) {
                return delegate.next();
            } else {
                throw new NoSuchElementException();
            }
        }

        @Override
        public void remove() {
            // The delegate always walks an unmodifiable list, so this throws
            // UnsupportedOperationException.
            delegate.remove();
        }

        private Iterator delegate;
        private int limit;
        private int consumed = 0;
    }
}
