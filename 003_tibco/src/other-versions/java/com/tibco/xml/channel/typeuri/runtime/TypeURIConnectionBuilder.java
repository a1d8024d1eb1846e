/*
 * Wires and unwires type URI channels between two black boxes, named by CHANNEL_TYPE. The target
 * box's channel is treated as the handler and the source box's channel as the supplier. Connecting
 * adds the handler to the supplier, and disconnecting removes it again, so a supplier can hold
 * several handlers at once.
 */
package com.tibco.xml.channel.typeuri.runtime;

import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

public class TypeURIConnectionBuilder implements IConnectionBuilder {
    /**
     * Fully qualified class name, used as the channel type string that identifies this builder.
     */
    public static final String CHANNEL_TYPE =
            "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";

    /**
     * The channel supplier feeds type uris.
     * 
     * @see com.tibco.xml.runtime.IConnectionBuilder#connect(com.tibco.xml.runtime.IBlackBox,
     *java.lang.String, com.tibco.xml.runtime.IBlackBox,
     *java.lang.String)
    *
    */
    public void connect(IBlackBox source, String sourceChannelName,
            IBlackBox target, String targetChannelName) {
        // Both casts fail with ClassCastException if a box returns a channel of the wrong kind for
        // the given name.
        TypeURIHandler supplier = (TypeURIHandler) target.getChannel(targetChannelName);
        ((TypeURISupplier) source.getChannel(sourceChannelName)).addTypeURIHandler(supplier);
    }

    public void disconnect(IBlackBox source, String sourceChannelName,
            IBlackBox target, String targetChannelName) {
        // The handler is looked up from the target again rather than remembered, so removal gets
        // whatever the target's channel returns at disconnect time.
        TypeURIHandler supplier = (TypeURIHandler) target.getChannel(targetChannelName);
        ((TypeURISupplier) source.getChannel(sourceChannelName)).removeTypeURIHandler(supplier);
    }
}
