/*
 * Lexical context that takes nothing from its surroundings except the base URI of an optional
 * XmlBaseContext. Every namespace lookup answers null, whitespace is never preserved and the
 * location fields read as zero, so expressions evaluated with it see no in-scope prefixes or
 * default namespaces.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlBaseContext;
import com.tibco.xml.data.primitive.XmlLexicalContext;

import java.util.Iterator;

class BaseContextLexicalContext implements XmlLexicalContext {
    private final XmlBaseContext baseContext;

    public BaseContextLexicalContext(XmlBaseContext baseContext) {
        super();
        this.baseContext = baseContext;
    }

    /**
     * A null base context yields a null base URI instead of a NullPointerException.
     */
    public String getBaseURI() {
        return (baseContext != null) ? baseContext.getBaseURI() : null;
    }

    public boolean getPreserveWhitespace() {
        return false;
    }

    public String getURI(final String prefix) {
        return null;
    }

    public Iterator getPrefixes() {
        return null;
    }

    public Iterator getLocalPrefixes() {
        return null;
    }

    public NamespaceContext snapshot() {
        return null;
    }

    /**
     * Both resolver methods here return null rather than throwing their declared not-found
     * exceptions, so callers must test the result for null.
     */
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return null;
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return null;
    }

    public String getDefaultNamespaceForElementAndTypeNames() {
        return null;
    }

    public String getDefaultNamespaceForFunctionNames() {
        return null;
    }

    public String getPublicId() {
        return null;
    }

    public String getSystemId() {
        return null;
    }

    public int getLineNumber() {
        return 0;
    }

    public int getColumnNumber() {
        return 0;
    }
}
