package com.tibco.xml.channel.dom.helpers;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

//******************************************************************************
/**
 * The DOMMulticastHelper class is a passive object, designed to
 * be embedded by a BlackBox that has multiple BlackBoxes connected
 * to it via a DOM Channel.  It maintains a list of the DOMHandler
 * objects connected to the primary DOMSupplier implementation
 * of the integrating BlackBox, and is responsible for
 * notifying all of them when a Document is available.
 * @see         com.tibco.xml.channel.dom.DOMHandler
 * @see         com.tibco.xml.channel.dom.DOMSupplier
 * @see         org.w3c.dom.Document
 */
//******************************************************************************

public class DOMMulticastHelper
    implements DOMHandler
    , DOMSupplier
    , IBlackBox {
    //**************************************************************************

    public DOMMulticastHelper() {
    }

    //**************************************************************************

    /**
     * Both the input channel and the output channel resolve to this helper.
     */
    public Object getChannel(String key) {
        // Both keys return this object, so the helper acts as receiver and as distributor at once.
        if (key.equals(CHANNEL_INPUT)) return this;
        if (key.equals(CHANNEL_OUTPUT)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + key + "')");
    }

    public String getChannelType(String key) {
        if (key.equals(CHANNEL_INPUT))
            return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
        if (key.equals(CHANNEL_OUTPUT))
            return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + key + "')");
    }

    public int getChannelMode(String key) {
        // The input side reports mode 1 and the output side mode 0.
        if (key.equals(CHANNEL_INPUT))
            return 1;
        if (key.equals(CHANNEL_OUTPUT))
            return 0;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + key + "')");
    }

    public String[] getChannelNames() {
        return new String[]
            { CHANNEL_INPUT
            , CHANNEL_OUTPUT
            };
    }

    //**************************************************************************

    public void process(Document dom, String documentID)
        throws SAXException {
        // The size is read once before the loop, so a handler added during delivery is not called
        // for this document.
        int size = handlers.size();
        for (int i = 0; i < size; i++) {
            // Handlers run in the order they were added. An exception from one stops delivery to
            // the rest and propagates to the caller.
            DOMHandler handler = (DOMHandler) handlers.get(i);
            handler.process(
                dom,
                documentID
            );
        }
    }

    //**************************************************************************

    public void addDOMHandler(DOMHandler h) {
        // Duplicates are kept, so a handler added twice receives each document twice.
        handlers.add(h);
    }

    public void removeDOMHandler(DOMHandler h) {
        // Removes only the first entry equal to h. After a duplicate add, one copy remains.
        handlers.remove(h);
    }

    //**************************************************************************

    private List handlers = new ArrayList();

    //**************************************************************************

    public static final String CHANNEL_INPUT  = "DOMHandler";
    /**
     * These names equal DOMTracer's constants, and CHANNEL_INPUT equals DOMTermination's.
     */
    public static final String CHANNEL_OUTPUT = "DOMSupplier";

    //**************************************************************************
}
