package com.tibco.xml.channel.dom.helpers;

import com.tibco.xml.channel.dom.DOMHandler;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

//******************************************************************************
/**
 * The DOMHolder class is an implementation of the DOMHandler
 * interface that keeps the last Document it was given.
 * @see         com.tibco.xml.channel.dom.DOMHandler
 * @see         org.w3c.dom.Document
 */
//******************************************************************************

public class DOMHolder implements DOMHandler {
    //**************************************************************************

    Document document = null;

    //**************************************************************************

    public void process(Document dom, String documentID)
        throws SAXException {
        // Each call overwrites the previous document. documentID is not kept.
        document = dom;
    }

    //**************************************************************************

    public Document getDocument() {
        // Returns null until process has been called, or if the last document given was null.
        return document;
    }

    //**************************************************************************
}
