/*
 * Keeps only the most recent document given to process() and ignores the name argument, so
 * getDocument() returns null until the first call and each later call replaces it.
 */
package com.tibco.xml.channel.dom.helpers;

import com.tibco.xml.channel.dom.DOMHandler;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Simply remember the last document passed to "process()".
 */
public class DOMHolder implements DOMHandler {

    Document document = null;

    public void process(Document node, String name) throws SAXException {
        this.document = node;
    }

    public Document getDocument() {
        return document;
    }
}
