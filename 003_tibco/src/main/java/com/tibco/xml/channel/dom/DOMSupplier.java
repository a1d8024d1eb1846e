package com.tibco.xml.channel.dom;

//******************************************************************************
/**
 * The DOMSupplier interface is implemented by the BlackBox that is
 * responsible for instantiating the Document instance.
 * @see         com.tibco.xml.channel.dom.DOMHandler
 * @see         org.w3c.dom.Document
 */
//******************************************************************************

public interface DOMSupplier {
    //**************************************************************************


    void addDOMHandler(DOMHandler handler);
    /**
     * Counterpart of addDOMHandler. The shown implementations remove one matching entry and do
     * nothing if the handler is absent.
     */
    void removeDOMHandler(DOMHandler handler);


    //**************************************************************************
}
