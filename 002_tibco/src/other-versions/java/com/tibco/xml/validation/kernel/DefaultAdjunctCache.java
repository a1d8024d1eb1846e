/*
 * Keeps adjunct DOM documents in a map keyed by location, so a later lookup for the same location
 * returns the stored document. The same instance serves as the handler, provider and boundary
 * channel. The boundary callbacks empty the map at both the start and the end of every document,
 * so adjuncts never carry over from one document to the next.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.xml.adjuncts.channel.AdjunctHandler;
import com.tibco.xml.adjuncts.channel.AdjunctProvider;
import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.runtime.IBlackBox;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * A simple adjunct handler and provider implementation.
 */
public class DefaultAdjunctCache
    implements AdjunctHandler, AdjunctProvider, DocumentBoundaryHandler, IBlackBox
{

    public static final String CHANNEL_HANDLER = "handler";
    public static final String CHANNEL_PROVIDER = "provider";
    public static final String CHANNEL_BOUNDARY = "boundary";

    /**
     * Each name from getChannelNames resolves to this object. Any other name throws
     * IllegalArgumentException. A null name throws NullPointerException.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_PROVIDER) || channelName.equals(CHANNEL_HANDLER)
            || channelName.equals(CHANNEL_BOUNDARY)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()
                                           + ".getChannel('" + channelName + "')");
    }

    /**
     * Only the provider channel has a connection-builder type and mode 1. The handler and boundary
     * names resolve in getChannel but throw IllegalArgumentException here.
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_PROVIDER)) {
            return "com.tibco.xml.adjuncts.channel.runtime.AdjunctGetConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName()
                                           + ".getChannelType('" + channelName + "')");
    }

    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_PROVIDER)) {
            return 1;
        }
        throw new IllegalArgumentException(getClass().getName()
                                           + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_HANDLER,
            CHANNEL_PROVIDER,
            CHANNEL_BOUNDARY,
        };
    }

    /**
     * Because the map is cleared on both boundaries, anything put between documents is lost at the
     * next startDocument.
     */
    public void startDocument() {
        adjuncts.clear();
    }

    public void endDocument() {
        adjuncts.clear();
    }

    /**
     * Returns null when nothing was stored for the location. HashMap also accepts a null location
     * as a key.
     */
    public Document getAdjunct(String location) {
        return (Document) adjuncts.get(location);
    }

    /**
     * A second put for the same location replaces the earlier document.
     */
    public void putAdjunct(String location, Document adjunct) {
        adjuncts.put(location, adjunct);
    }

    /**
     * Raw map from location string to Document. HashMap is not synchronized.
     */
    private Map adjuncts = new HashMap();

}
