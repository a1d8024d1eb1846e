package com.tibco.xml.channel.dom.helpers;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder;
import com.tibco.xml.runtime.IBlackBox;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This black box ends a chain: it has one input channel and no output. Use it where a DOM channel
 * must be connected but nothing should consume the documents.
 */
public class DOMTermination implements DOMHandler, IBlackBox {

    public static final String CHANNEL_INPUT = "DOMHandler";

    public Object getChannel(String channel) {
        if (channel.equals(CHANNEL_INPUT)) {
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
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
    }

    /**
     * @see IBlackBox#getChannelMode
     */
    public int getChannelMode(String channelName) {
        // Mode 1 marks an input channel, matching the input channels of the other DOM helpers.
        if (channelName.equals(CHANNEL_INPUT)) {
            return 1;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
    }

    /**
     * Return the channel names in a String array.  Names must
     * independently identify the channels, must be valid XML QNames,
     * must not be null or empty String
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT };
    }

    /**
     * Documents are dropped without being read, so even a null document is accepted.
     */
    public void process(Document node, String action) throws SAXException {
        // Just throw it away!!
    }
}
