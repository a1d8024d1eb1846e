/*
 * Wires or unwires two components by looking up a named channel on each. The target's channel is
 * treated as a DocumentBoundaryHandler and is registered with, or removed from, the source's
 * channel, which is treated as a DocumentBoundarySupplier.
 */
package com.tibco.xml.channel.boundary.runtime;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.boundary.DocumentBoundarySupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * A class used to connect blackbox channels of type
 * com.tibco.xml.channel.boundary.DocumentBoundary(Handler/Supplier) together.
 */
public class DocumentBoundaryConnectionBuilder implements IConnectionBuilder {

    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";

    public void connect(IBlackBox source, String sourceChannelName, IBlackBox target, String targetChannelName) {
        // The target channel is resolved first, so an unknown target name or a channel of the
        // wrong type fails with an exception before the source is touched.
        DocumentBoundaryHandler handler =
            (DocumentBoundaryHandler) target.getChannel(targetChannelName);

        ((DocumentBoundarySupplier) source.getChannel(sourceChannelName)).addDocumentBoundaryHandler(handler);
    }

    public void disconnect(IBlackBox source, String sourceChannelName, IBlackBox target, String targetChannelName) {
        DocumentBoundaryHandler handler =
            (DocumentBoundaryHandler) target.getChannel(targetChannelName);

        ((DocumentBoundarySupplier) source.getChannel(sourceChannelName)).removeDocumentBoundaryHandler(handler);
    }

}
