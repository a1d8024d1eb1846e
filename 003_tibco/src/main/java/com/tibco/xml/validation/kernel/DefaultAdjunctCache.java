/*
 * Keeps a map from location strings to DOM Documents that putAdjunct fills and getAdjunct reads,
 * and startDocument and endDocument both empty it. The same object is returned for the handler,
 * provider and boundary channels, so a pipeline that wires all three to one instance has a single
 * map shared between the writers and the readers of adjuncts.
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
 * A black-box implementation of AdjunctHandler and AdjunctProvider.<p>
 * The cached adjuncts are cleared at each document boundary.
 */
public class DefaultAdjunctCache implements
        AdjunctHandler, AdjunctProvider,
        DocumentBoundaryHandler, IBlackBox {

    public static final String CHANNEL_HANDLER = "handler";
    public static final String CHANNEL_PROVIDER = "provider";
    public static final String CHANNEL_BOUNDARY = "boundary";

    /**
     * implementation of IBlackBox.getChannel.
     */
    public Object getChannel(String id) {
        // The handler, provider and boundary channels resolve, each to this object. Every other id
        // throws, and a null id throws NullPointerException.
        if (id.equals(CHANNEL_PROVIDER) || id.equals(CHANNEL_HANDLER)
                || id.equals(CHANNEL_BOUNDARY))
            return this;
        throw new IllegalArgumentException(getClass().getName()
                + ".getChannel('" + id + "')");
    }

    /**
     * implementation of IBlackBox.getChannelType.
     */
    public String getChannelType(String id) {
        // Each known id maps to the fully qualified name of a connection builder, returned as a
        // plain string; any other id throws, as in getChannel.
        if (id.equals(CHANNEL_PROVIDER))
            return "com.tibco.xml.adjuncts.channel.runtime.AdjunctGetConnectionBuilder";
        if (id.equals(CHANNEL_HANDLER))
            return "com.tibco.xml.adjuncts.channel.runtime.AdjunctPutConnectionBuilder";
        if (id.equals(CHANNEL_BOUNDARY))
            return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName()
                + ".getChannelType('" + id + "')");
    }

    /**
     * implementation of IBlackBox.getChannelMode.
     */
    public int getChannelMode(String id) {
        // All three channels report the same mode value of 1, and an unknown id throws.
        if (id.equals(CHANNEL_PROVIDER) || id.equals(CHANNEL_HANDLER)
                || id.equals(CHANNEL_BOUNDARY))
            return 1;
        throw new IllegalArgumentException(getClass().getName()
                + ".getChannelMode('" + id + "')");
    }

    /**
     * implementation of IBlackBox.getChannelNames.
     */
    public String[] getChannelNames() {
        // The trailing comma adds no element, so the array has exactly three entries, in the order
        // handler, provider, boundary.
        return new String[] { CHANNEL_HANDLER, CHANNEL_PROVIDER, CHANNEL_BOUNDARY, };
    }

    public void startDocument() {
        // Clearing at the start as well means a document that begins without a preceding
        // endDocument still sees an empty map.
        adjunctMap.clear();
    }

    public void endDocument() {
        adjunctMap.clear();
    }

    public Document getAdjunct(String location) {
        // Returns null for a location that was never stored. The cast holds because putAdjunct is
        // the only writer and it stores only Documents.
        return (Document) adjunctMap.get(location);
    }

    public void putAdjunct(String location, Document document) {
        // A second put for the same location replaces the earlier Document, and a null location is
        // accepted as a HashMap key.
        adjunctMap.put(location, document);
    }

    /**
     * Raw map keyed by location string, with Document values.
     */
    private Map adjunctMap = new HashMap();
}
