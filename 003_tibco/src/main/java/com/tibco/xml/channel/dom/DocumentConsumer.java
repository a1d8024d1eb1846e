package com.tibco.xml.channel.dom;

//******************************************************************************
/**
 * The DocumentConsumer interface is implemented by a BlackBox
 * that needs access to a Document Object Model instance.
 * @see         org.w3c.dom.Document
 * @see         com.tibco.xml.channel.dom.DocumentProvider
 */
//******************************************************************************

public interface DocumentConsumer {
    //**************************************************************************

    void setDocumentProvider(DocumentProvider provider);

    //**************************************************************************
}
