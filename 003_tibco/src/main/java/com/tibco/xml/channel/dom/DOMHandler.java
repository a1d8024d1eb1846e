package com.tibco.xml.channel.dom;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

//******************************************************************************
/**
 * The DOMHandler interface is implemented by the BlackBox to which
 * a DOMSupplier is connected.
 * @see         com.tibco.xml.channel.dom.DOMSupplier
 * @see         org.w3c.dom.Document
 */
//******************************************************************************

public interface DOMHandler {
    //**************************************************************************

    void process(Document dom, String documentID)
        throws SAXException;

    //**************************************************************************
}
