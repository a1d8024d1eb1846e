package com.tibco.xml.channel.infoset;

import org.xml.sax.SAXException;

/**
 * Extends XmlContentHandler by adding a method to separately report
 * namespace prefix-uri mappings.
 */
public interface NamespaceContentHandler
    extends XmlContentHandler {
    /**
     * Receive notification of a mapping between a prefix and uri.
     */
    void namespace(String prefix, String uri)
        throws SAXException;
}
