package com.tibco.xml.channel.dom.runtime;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * DOM IConnectionBuilder
 */
public class DOMConnectionBuilder implements IConnectionBuilder {

    /**
     * The type string equals this class's fully qualified name. The DOM helpers return it from
     * getChannelType.
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";

    /**
     * The target is cast first. Unlike the content builder, a source that is not a DOMSupplier
     * fails with ClassCastException, not IllegalArgumentException.
     */
    public void connect
            ( IBlackBox sourceBlackBox
            , String sourceChannelName
            , IBlackBox targetBlackBox
            , String targetChannelName
            ) {
        // Look up the DOM handler.  Will throw ClassCastException
        // if input/target channel is not a DOMHandler
        DOMHandler contentHandler = (DOMHandler) targetBlackBox.getChannel(targetChannelName);

        // Get the channel
        DOMSupplier outputChannel = (DOMSupplier)sourceBlackBox.getChannel(sourceChannelName);

        // Connect the output to the contentHandler
        outputChannel.addDOMHandler(contentHandler);
    }

    /**
     * Only this handler is removed. With the list-based helpers, a handler connected twice stays
     * connected once after a single disconnect.
     */
    public void disconnect
    ( IBlackBox source, String sourceChannelName
    , IBlackBox target, String targetChannelName
    ) {
        // Target/input channel must be a DOMHandler
        DOMHandler contentHandler = (DOMHandler) target.getChannel(targetChannelName);

        // Source channel must be a DOMSupplier
        DOMSupplier outputChannel = (DOMSupplier)source.getChannel(sourceChannelName);

        // Disconnect
        outputChannel.removeDOMHandler(contentHandler);
    }

}
