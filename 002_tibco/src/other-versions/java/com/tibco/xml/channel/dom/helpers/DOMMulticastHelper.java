package com.tibco.xml.channel.dom.helpers;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Helper class that implements {@link IBlackBox} so that multiple handlers
 * can be connected to this black box.  This is because handlers can only
 * connect to one black box's channel at a time.
 */
public class DOMMulticastHelper implements DOMHandler, DOMSupplier, IBlackBox {

    public static final String CHANNEL_INPUT = "DOMHandler";
    public static final String CHANNEL_OUTPUT = "DOMSupplier";


    /**
     * Both names resolve to this same object, so direction is told only by name. Unknown names
     * throw IllegalArgumentException, and a null name throws NullPointerException.
     */
    public Object getChannel(String channel) {
        if (channel.equals(CHANNEL_INPUT)) {
            return this;
        }
        if (channel.equals(CHANNEL_OUTPUT)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channel+"')");
    }

    /**
     * @see IBlackBox#getChannelType
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return DOMConnectionBuilder.CHANNEL_TYPE;
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {
            return DOMConnectionBuilder.CHANNEL_TYPE;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
    }

    /**
     * @see IBlackBox#getChannelMode
     */
    public int getChannelMode(String channelName) {
        // Input channels report mode 1 and output channels mode 0, the same as in the other DOM
        // helpers.
        if (channelName.equals(CHANNEL_INPUT)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
    }

    /**
     * Return the channel names in a String array
     * Names must independently identify the channels,
     * must be valid XML QNames,
     * must not be null or empty String
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
    }

    /**
     * Handlers receive the document in the order they were added. An exception from one stops
     * delivery to the rest. With no handlers the document goes nowhere.
     */
    public void process(Document node, String action)
            throws SAXException {
        // The size is read once, so a handler added during delivery is not called for this
        // document.
        int count = handlers.size();
        for (int i = 0; i < count; i++) {
            DOMHandler handler = (DOMHandler) handlers.get(i);
            handler.process(node, action);
        }
    }

    /**
     * Duplicates are kept, so a handler added twice gets each document twice. Removing it drops
     * one occurrence.
     */
    public void addDOMHandler(DOMHandler handler) {
        handlers.add(handler);
    }

    public void removeDOMHandler(DOMHandler handler) {
        handlers.remove(handler);
    }

    private List handlers = new ArrayList();
}
