package com.tibco.xml.channel.infoset;

import org.xml.sax.SAXException;

/**
 * Extends XmlContentHandler by adding methods to indicate that the
 * following data is an XML fragment rather than an XML document.
 */
public interface FragmentContentHandler
    extends XmlContentHandler {
    /**
     * Receive notification of the beginning of an XML fragment.
     */
    void startFragment() throws SAXException;
    /**
     * Receive notification of the end of an XML fragment.
     */
    void endFragment() throws SAXException;
}
