package com.tibco.xml.data.primitive;

import org.xml.sax.Locator;

/**
 * Represents the accumlated properties needed to when lexically processing nodes
 * in an input stream.
 */
public interface XmlLexicalContext extends PrefixToNamespaceResolver2, NamespaceContext, SerializationContext, Locator {
    
    /**
     * Return the base URI.
     * @return String 
     */
    public String getBaseURI();
    
    /**
     * Indicates whether to preserve whitespace.
     * @return boolean 
     */
    public boolean getPreserveWhitespace();    
}
