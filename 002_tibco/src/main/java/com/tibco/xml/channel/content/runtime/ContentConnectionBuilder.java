package com.tibco.xml.channel.content.runtime;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.ContentSupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

import org.xml.sax.ContentHandler;

/**
 * Content IConnectionBuilder
 */
public class ContentConnectionBuilder implements IConnectionBuilder {

    /**
     * The type string is this class's fully qualified name, so it identifies channels that this
     * builder connects.
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";

    /**
     * Note:
     * Target, input channel ==> ContentHandler
     * Source, output channel ==> ContentSupplier or ContentSupplierMulticast
     * @see com.tibco.xml.runtime.IConnectionBuilder#connect
     */
    public void connect
    ( IBlackBox sourceBlackBox
    , String sourceChannelName
    , IBlackBox targetBlackBox
    , String targetChannelName
    ) {
        // Look up the content handler.  Will throw ClassCastException
        // if input/target channel is not a ContentHandler
        ContentHandler contentHandler = (ContentHandler) targetBlackBox.getChannel(targetChannelName);

        // Get the channel
        Object outputChannel = sourceBlackBox.getChannel(sourceChannelName);

        // Connect the output to the contentHandler
        if (outputChannel instanceof ContentSupplier) {
            ((ContentSupplier)outputChannel).setContentHandler(contentHandler);
        } else if (outputChannel instanceof ContentSupplierMulticast) {
            ((ContentSupplierMulticast)outputChannel).addContentHandler(contentHandler);
        } else {
            // ContentSupplier is tested first, so an object implementing both interfaces is wired
            // as a single-handler supplier. A bad target has already failed with
            // ClassCastException before the source is checked.
            throw new IllegalArgumentException();
        }
    }

    /**
     * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect
     */
    public void disconnect
    ( IBlackBox source, String sourceChannelName
    , IBlackBox target, String targetChannelName
    ) {
        // Target/input channel must be a ContentHandler
        ContentHandler contentHandler = (ContentHandler) target.getChannel(targetChannelName);

        // The target is resolved even when a plain ContentSupplier is simply cleared. That way a
        // wrong target channel type fails before anything is disconnected.
        Object outputChannel = source.getChannel(sourceChannelName);

        // Disconnect the output from the contentHandler
        if (outputChannel instanceof ContentSupplier) {
            ((ContentSupplier)outputChannel).setContentHandler(null);
        } else if (outputChannel instanceof ContentSupplierMulticast) {
            ((ContentSupplierMulticast)outputChannel).removeContentHandler(contentHandler);
        } else {
            throw new IllegalArgumentException();
        }
    }

}
