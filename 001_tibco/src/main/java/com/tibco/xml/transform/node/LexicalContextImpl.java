/*
 * Serves as a fixed lexical context built from two namespace resolvers, a base URI and a source
 * position. Prefix-to-URI lookups go to the first resolver and URI-to-prefix lookups go to the
 * second, while the base URI, line and column are returned as stored. Whitespace, prefix
 * iteration, snapshot and the public and system ids are not supported and throw
 * UnsupportedOperationException.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver2;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.Iterator;

class LexicalContextImpl implements XmlLexicalContext {
    private final PrefixToNamespaceResolver2 prefixResolver;
    private final NamespaceToPrefixResolver namespaceResolver;
    private final String baseUri;
    private final int lineNumber;
    private final int columnNumber;

    /** {@inheritDoc}  */
    public String getBaseURI() {
        return baseUri;
    }

    /** {@inheritDoc}  */
    public boolean getPreserveWhitespace() {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc}  */
    public String getURI(String prefix) {
        return prefixResolver.getURI(prefix);
    }

    /** {@inheritDoc}  */
    public Iterator getPrefixes() {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc}  */
    public Iterator getLocalPrefixes() {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc}  */
    public NamespaceContext snapshot() {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc}
     * @throws NamespaceToPrefixResolver.NamespaceNotFoundException */
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // A null prefix from the resolver is not passed on; it becomes a RuntimeException naming
        // the URI and the resolver's class.
        final String prefix = namespaceResolver.getPrefixForNamespaceURI(namespaceURI);
        if (prefix == null) {
            throw new RuntimeException("namespaceURI="+namespaceURI
                        +", resolver="+namespaceResolver.getClass().getName());
        }
        return prefix;
    }

    /** {@inheritDoc}  */
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Delegates to the NoNamespace helper, passing this context as the resolver.
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    /** {@inheritDoc}  */
    public String getDefaultNamespaceForElementAndTypeNames() {
        // The default element namespace is NoNamespace.URI regardless of either resolver.
        return NoNamespace.URI;
    }

    /** {@inheritDoc}  */
    public String getDefaultNamespaceForFunctionNames() {
        // Function names default to the XPath functions namespace, the same value
        // NamespaceConvention returns.
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    /** {@inheritDoc}  */
    public int getColumnNumber() {
        return columnNumber;
    }

    /** {@inheritDoc}  */
    public int getLineNumber() {
        return lineNumber;
    }

    /** {@inheritDoc}  */
    public String getPublicId() {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc}  */
    public String getSystemId() {
        throw new UnsupportedOperationException();
    }

    /**
     * All five values are stored as given with no null or range checks; line and column are only
     * returned and never used in lookups.
     */
    public LexicalContextImpl(PrefixToNamespaceResolver2 prefixResolver, NamespaceToPrefixResolver namespaceResolver, String baseUri, int lineNumber, int columnNumber) {
        this.prefixResolver = prefixResolver;
        this.namespaceResolver = namespaceResolver;
        this.baseUri = baseUri;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
    }
}
