/*
 * Wires a supplier channel of one component to a handler channel of another by registering the
 * handler with the supplier, and undoes that wiring by unregistering it.
 */
package com.tibco.xml.channel.boundary.runtime;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.boundary.DocumentBoundarySupplier;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

/**
 * Connects an DocumentBoundarySupplier, to a DocumentBoundaryHandler.
 * 
 */
public class DocumentBoundaryConnectionBuilder implements ConnectionBuilder
{
    /**
     * Type string that boundary channels report from getChannelType.
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";

    public void connect(ChannelComponent source, String sourceChannel, ChannelComponent target, String targetChannel)
    {
        // The target channel is resolved and cast before the source, so a bad target name or type
        // fails with nothing registered. A channel of the wrong type throws ClassCastException.
        final DocumentBoundaryHandler handler = (DocumentBoundaryHandler)target.getChannel(targetChannel);
        final DocumentBoundarySupplier supplier = (DocumentBoundarySupplier)source.getChannel(sourceChannel);
        supplier.addDocumentBoundaryHandler(handler);
    }

    public void disconnect(ChannelComponent source, String sourceChannel, ChannelComponent target, String targetChannel)
    {
        // Must be given the same components and channel names as connect, so the lookup yields the
        // same handler to remove.
        final DocumentBoundaryHandler handler = (DocumentBoundaryHandler)target.getChannel(targetChannel);
        final DocumentBoundarySupplier supplier = (DocumentBoundarySupplier)source.getChannel(sourceChannel);
        supplier.removeDocumentBoundaryHandler(handler);
    }
}
