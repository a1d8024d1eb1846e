/*
 * Ends a DOM channel: it accepts documents on its single input channel and discards them, because
 * process does nothing with either the document or its identifier. It exposes no output channel,
 * so nothing can be connected downstream of it.
 */
package com.tibco.xml.channel.dom.helpers;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.runtime.IBlackBox;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

//******************************************************************************
/**
 * The DOMTermination class is an implementation of DOMHandler interface,
 * which may be used as the terminal (final) destination of a DOM Channel.
 * @see         com.tibco.xml.channel.dom.DOMHandler
 * @see         com.tibco.xml.channel.dom.DOMSupplier
 * @see         org.w3c.dom.Document
 */
//******************************************************************************

public class DOMTermination
    implements DOMHandler
    , IBlackBox {
    //**************************************************************************

    public DOMTermination() {
    }

    //**************************************************************************

    /**
     * The input channel resolves to this termination.
     */
    public Object getChannel(String key) {
        // Only the input key is valid. The output key that DOMTracer and DOMMulticastHelper accept
        // throws here, as does any other string, and a null key throws NullPointerException.
        if (key.equals(CHANNEL_INPUT)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + key + "')");
    }

    public String getChannelType(String key) {
        if (key.equals(CHANNEL_INPUT))
            return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + key + "')");
    }

    public int getChannelMode(String key) {
        // Reports mode 1 for the input key, the same value that the input side of DOMTracer
        // reports.
        if (key.equals(CHANNEL_INPUT))
            return 1;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + key + "')");
    }

    public String[] getChannelNames() {
        // Returns a new one-element array on every call.
        return new String[]
            { CHANNEL_INPUT
            };
    }

    //**************************************************************************

    public void process(Document dom, String documentID)
        throws SAXException {
    }

    //**************************************************************************

    public static final String CHANNEL_INPUT  = "DOMHandler";

    //**************************************************************************
}
