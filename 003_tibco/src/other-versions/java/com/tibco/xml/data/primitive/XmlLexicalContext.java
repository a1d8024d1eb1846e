package com.tibco.xml.data.primitive;

import org.xml.sax.Locator;

/**
 * Provides the information related to lexical context.
 */
public interface XmlLexicalContext extends NamespaceContext, PrefixToNamespaceResolver2, SerializationContext, Locator {
    /**
     * Retrieve the base uri of context
     * @return The base URI of the context
     */
    String getBaseURI();

    /**
     * Retrieve whether or not whitespace should be preserved in the context
     * @return Preserve whitespace
     */
    boolean getPreserveWhitespace();
}
