package com.tibco.xml.channel.dom;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

//******************************************************************************
/**
 * The DocumentProvider interface is implemented by the BlackBox that
 * instantiates a Document.
 * @see         org.w3c.dom.Document
 * @see         com.tibco.xml.channel.dom.DocumentConsumer
 */
//******************************************************************************

public interface DocumentProvider {
    //**************************************************************************

    Document getDocument(String documentID)
        throws SAXException;

    //**************************************************************************
}
