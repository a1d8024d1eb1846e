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
 * Immutable namespace context. prefixes and namespaceUris are parallel lists, so entry i of one
 * matches entry i of the other. Each prefix appears only once. The first localCount entries are
 * the local declarations, which getLocalPrefixes depends on.
 */
public class XiNamespaceSnapshot implements NamespaceContext
{
    /** 
     * Prefix iterator that does not return more than a maximum number of
     * entries
     */
    private class PrefixLimitedIterator implements Iterator
    {
        private int limit; // Max number of entries
        private int consumed = 0; // Number of entries returned so far
        private Iterator source; // Prefix iterator of the encapsulated snapshot
        
        public boolean hasNext()
        {
            // The limit is checked before the source, so the source is not read past the local
            // entries.
            if (consumed < limit)
            {
                return source.hasNext();
            }
            else
            {
                return false;
            }
        }
        
        public Object next()
        {
            // The counter is incremented even on failure, so once the limit is reached every later
            // call throws.
            consumed++;
            if (consumed <= limit)
            {
                return source.next();
            }
            else
            {
                throw new NoSuchElementException();
            }
        }
        
        public void remove()
        {
            // After construction the source iterates a read-only list, so removal through it
            // throws UnsupportedOperationException.
            source.remove();
        }
        
        /**
         * Constructs a limited iterator for the prefixes.
         * @param source The unlimited iterator to decorate
         * @param limit The maximum number of entries the new iterator should
         * permit extraction from
         */
        PrefixLimitedIterator(Iterator source, int limit)
        {
            this.source = source;
            this.limit = limit;
        }
    }

    /** List of namespace prefixes */
    private List prefixes;
    /** List of namespaces */
    private List namespaceUris;
    /** Number of local prefix declarations */
    private int localCount;
    
    public Iterator getPrefixes()
    {
        return prefixes.iterator();
    }

    public Iterator getLocalPrefixes()
    {
        if (localCount == 0)
        {
            return Iterators.EMPTY;
        }
        else if (localCount == prefixes.size())
        {
            return prefixes.iterator();
        }
        else
        {
            // Works only because local prefixes occupy the first localCount positions. For
            // example, with 5 prefixes and localCount 2, only the first two are returned.
            return new PrefixLimitedIterator(getPrefixes(), localCount);
        }
    }

    public NamespaceContext snapshot()
    {
        // The snapshot never changes after construction, so it can serve as its own snapshot.
        return this;
    }

    public String getPrefixForNamespaceURI(String namespaceURI)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException
    {
        // indexOf returns the first match. When several prefixes share a URI, the earliest one
        // wins, and local declarations come before inherited ones.
        int index = namespaceUris.indexOf(namespaceURI);
        if (index >= 0)
        {
            return (String)prefixes.get(index);
        }
        else
        {
            throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
        }
    }

    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException
    {
        // Each prefix is stored only once, so the first match is the only match.
        int index = prefixes.indexOf(prefix);
        if (index >= 0)
        {
            return (String)namespaceUris.get(index);
        }
        else
        {
            throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
        }
    }
    

    public String getURI(String qname)
    {
        return NoNamespace.getURI(qname, this);
    }
    
    /**
     * Determines if the parent of the node supplied is suitable for defining
     * the namespace context. Throws an IllegalArgumentException if it is not
     * @param contextNode The node whose parent is checked
     * @return The parent of the supplied node, suitable for establishing
     * namespace context
     */
    private XiNode resolveContextParent(XiNode contextNode)
    {
        // Used only for node kinds that cannot hold namespace declarations themselves, such as
        // attributes or text. A node with no parent is rejected.
        XiNode parent = contextNode.getParentNode();
        if (parent == null)
        {
            throw new IllegalArgumentException(
                    "Supplied context node is not a valid fragment for defining a namespace context");
        }
        XmlNodeKind parentKind = parent.getNodeKind();
        if (parentKind == XmlNodeKind.ELEMENT || parentKind == XmlNodeKind.FRAGMENT ||
                parentKind == XmlNodeKind.DOCUMENT)
        {
            return parent;
        }
        else
        {
            throw new IllegalArgumentException(
                    "Supplied context node is not a valid fragment for defining a namespace context");
        }
    }
    
    /**
     * Initializes the namespace snapshot from the specified context node
     * @param contextNode An element, fragment or document node used to derive
     * the namespace context
     */
    private void initFromNode(XiNode contextNode)
    {
        prefixes = new ArrayList();
        namespaceUris = new ArrayList();
        // A document contributes no declarations. localCount stays 0, but the xml, xmlns and
        // default entries below are still added.
        if (contextNode.getNodeKind() == XmlNodeKind.DOCUMENT)
        {
            // Document context has no declared namespace prefix bindings
            localCount = 0;
        }
        else if (contextNode.getNodeKind() == XmlNodeKind.FRAGMENT)
        {
            // Fragment nodes do not collect inherited declarations from a chain
            // of *parent* nodes - they simply declare any namespace declarations 
            // they have for themselves
            addNamespacesFrom(contextNode);
            localCount = prefixes.size();
        }
        else
        {
            addNamespacesFrom(contextNode);
            localCount = prefixes.size(); // All 'local' prefixes are from the start node
            XiNode parent = contextNode.getParentNode();
            // Declarations are collected up the element chain. The walk stops at the first
            // fragment, which is included, and at any other node kind, such as a document.
            while (parent != null && (parent.getNodeKind() == XmlNodeKind.ELEMENT ||
                   parent.getNodeKind() == XmlNodeKind.FRAGMENT))
            {
                addNamespacesFrom(parent);
                // First fragment remains the dominant namespace context for
                // ancestors outside the chain of elements
                if (parent.getNodeKind() == XmlNodeKind.FRAGMENT)
                {
                    break;
                }
                else
                {
                    parent = parent.getParentNode();
                }
            }
        }
        
        // Enforce XML & XMLNS prefixes
        if (!prefixes.contains("xml"))
        {
            prefixes.add("xml");
            namespaceUris.add("http://www.w3.org/XML/1998/namespace");
        }
        if (!prefixes.contains("xmlns"))
        {
            prefixes.add("xmlns");
            namespaceUris.add("http://www.w3.org/2000/xmlns/");
        }
        // Declare the default no-namespace mapping to ensure that unqualified
        // element and attribute names are resolved against the no-namespace space
        if (!prefixes.contains(""))
        {
            // The default prefix maps to no-namespace only when no ancestor declared a default.
            prefixes.add("");
            namespaceUris.add(NoNamespace.URI);
        }
        // Remove prefixes that have been explicitly unbound
        removeUnboundDefaults();
        
        // Make the namespace collections read-only to ensure that client
        // iterators cannot change an immutable namespace snapshot
        prefixes = Collections.unmodifiableList(prefixes);
        namespaceUris = Collections.unmodifiableList(namespaceUris);
    }
    
    /**
     * Initializes the namespace snapshot from a source namespace context
     * @param source The namespace context to initialize from
     */
    private void initFromContext(NamespaceContext source)
    {
        prefixes = new ArrayList();
        namespaceUris = new ArrayList();
        // Local prefixes are copied first so that they form the leading localCount entries.
        Iterator prefixIter = source.getLocalPrefixes();
        while (prefixIter.hasNext())
        {
            String nextPrefix = (String)prefixIter.next();
            prefixes.add(nextPrefix);
            try
            {
                namespaceUris.add(source.getNamespaceURIForPrefix(nextPrefix));
            }
            catch (PrefixToNamespaceResolver.PrefixNotFoundException e)
            {
                // This should only ever happen if the supplied source context
                // is somehow inconsistent or badly formed
                throw new IllegalArgumentException("Supplied context is not consistent (contains prefixes without matching namespaces)");
            }
        }
        localCount = prefixes.size();
        
        prefixIter = source.getPrefixes();
        while (prefixIter.hasNext())
        {
            String prefix = (String)prefixIter.next();
            // Skips prefixes already copied as local, keeping prefixes unique. Unlike node input,
            // no xml, xmlns or default entries are added here.
            if (!prefixes.contains(prefix))
            {
                prefixes.add(prefix);
                try
                {
                    namespaceUris.add(source.getNamespaceURIForPrefix(prefix));
                }
                catch (PrefixToNamespaceResolver.PrefixNotFoundException e)
                {
                    // This should only ever happen if the supplied source context
                    // is somehow inconsistent or badly formed
                    throw new IllegalArgumentException("Supplied context is not consistent (contains prefixes without matching namespaces)");
                }
            }
        }
        
        // Remove prefixes that have been explicitly unbound
        removeUnboundDefaults();
        
        // Make the namespace collections read-only to ensure that client
        // iterators cannot change an immutable namespace snapshot
        prefixes = Collections.unmodifiableList(prefixes);
        namespaceUris = Collections.unmodifiableList(namespaceUris);
    }
    
    /**
     * Takes care of removal of non-empty prefixes mapped to the '' uri,
     * i.e. prefixes that have been unbound.
     */
    private void removeUnboundDefaults()
    {
        // The index tracks the matching position in prefixes. It advances only when nothing is
        // removed, because removal shifts later entries left. For example, with URIs [a, "", b],
        // prefixes [p, q, r] and localCount 2, q is removed, leaving prefixes [p, r] with
        // localCount 1, and index 1 now points at r.
        Iterator uriIter = namespaceUris.iterator();
        int index = 0;
        while (uriIter.hasNext())
        {
            String namespaceUri = (String)uriIter.next();
            // An empty URI on the empty prefix is kept, because it is a real default binding.
            if (namespaceUri.equals("") &&
                (!"".equals(prefixes.get(index))))
            {
                // This is the '' uri for a non-empty prefix (i.e. explicit
                // unbinding) - remove it and shift prefixes left
                uriIter.remove();
                prefixes.remove(index);
                // Keeps the local range accurate when a removed entry lay inside it.
                if (index < localCount)
                {
                    localCount--;
                }
            }
            else
            {
                index++;
            }
        }
    }
    
    /**
     * Collect namespace bindings from a particular context source node. No check
     * is made here for impossible/invalid contexts - such as when a document
     * node is supplied because those checks only need to be run once when the
     * snapshot is created by the supplied entry constructor
     * @param contextNode The node to collect declarations from
     */
    private void addNamespacesFrom(XiNode contextNode)
    {
        XiNode currentDecl = contextNode.getFirstNamespace();
        while (currentDecl != null)
        {
            String prefix = currentDecl.getName().getLocalName();
            // A first-wins policy must be applied to ignore overriding 
            // declarations from more distant parent nodes
            if (!prefixes.contains(prefix))
            {
                prefixes.add(prefix);
                // Get the URI value from the namespace binding
                String prefixValue = currentDecl.getStringValue();
                // Null is used to denote non-binding (i.e. "not bound")
                if (prefixValue == null)
                {
                    // Stored as "" so that removeUnboundDefaults can drop the prefix later.
                    prefixValue = "";
                }
                namespaceUris.add(prefixValue);
            }
            currentDecl = currentDecl.getNextSibling();
        }
    }
    
    /**
     * Creates a namespace snapshot for the specified node
     * @param startNode The node at which to start gathering namespace
     * declarations
     */
    public XiNamespaceSnapshot(XiNode startNode)
    {
        // Verify that the supplied context node can provide an acceptable
        // namespace context.
        if (startNode == null)
        {
            throw new IllegalArgumentException("An XiNode must be supplied for context initialization");
        }
        XiNode source;
        XmlNodeKind startKind = startNode.getNodeKind();
        // Elements, fragments and documents are used directly; for any other
        // node the parent is used as the context node
        if (startKind == XmlNodeKind.ELEMENT  || startKind == XmlNodeKind.FRAGMENT ||
                startKind == XmlNodeKind.DOCUMENT)
        {
            source = startNode;
        }
        else // Not elem., frag. or doc. - Retrieve the parent
        {
            // Throws IllegalArgumentException when there is no parent or the parent is not an
            // element, fragment or document.
            source = resolveContextParent(startNode);
        }
        
        initFromNode(source);
    }
    
    /**
     * Creates a namespace snapshot from the specified context
     * @param source The context to take a snapshot of
     */
    public XiNamespaceSnapshot(NamespaceContext source)
    {
        initFromContext(source);
    }

}
