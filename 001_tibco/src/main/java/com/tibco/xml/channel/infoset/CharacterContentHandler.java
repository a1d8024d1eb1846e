package com.tibco.xml.channel.infoset;

import org.xml.sax.SAXException;

/**
 * Extends XmlContentHandler by adding a method for character data.
 */
public interface CharacterContentHandler
    extends XmlContentHandler {
    /**
     * Receive notification of character data inside an element.
     */
    void characters(char[] ch, int start, int length) throws SAXException;
}
