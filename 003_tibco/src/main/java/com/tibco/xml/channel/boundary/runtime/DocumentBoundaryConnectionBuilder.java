/*
 * Wires a document boundary supplier channel of one black box to a handler channel of another by
 * registering the handler on the supplier, and undoes the wiring by removing the handler again.
 */
package com.tibco.xml.channel.boundary.runtime;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.boundary.DocumentBoundarySupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * Connect two black boxes together.
 */
public class DocumentBoundaryConnectionBuilder implements IConnectionBuilder {

// -----------------------------------------------------
//                  interface methods
// -----------------------------------------------------

    public void connect(IBlackBox source, String sourceChannelName, IBlackBox target, String targetChannelName) {
        // The target channel must be a DocumentBoundaryHandler and the source channel a
        // DocumentBoundarySupplier, otherwise the cast throws ClassCastException;
        // DocumentBoundaryMulticastHelper satisfies both for either channel name.
        DocumentBoundaryHandler handler = (DocumentBoundaryHandler) target.getChannel(targetChannelName);
        DocumentBoundarySupplier supplier = (DocumentBoundarySupplier) source.getChannel(sourceChannelName);
        supplier.addDocumentBoundaryHandler(handler);
    }

    /**
     * Looks up the same two channels as connect, so it undoes a matching connect call; with the
     * multicast helper only one registration is removed per call.
     */
    public void disconnect(IBlackBox source, String sourceChannelName, IBlackBox target, String targetChannelName) {
        DocumentBoundaryHandler handler = (DocumentBoundaryHandler) target.getChannel(targetChannelName);
        DocumentBoundarySupplier supplier = (DocumentBoundarySupplier) source.getChannel(sourceChannelName);
        supplier.removeDocumentBoundaryHandler(handler);
    }

// ------------------------------------------------------------------------
//      channel type
// ------------------------------------------------------------------------

    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
}
