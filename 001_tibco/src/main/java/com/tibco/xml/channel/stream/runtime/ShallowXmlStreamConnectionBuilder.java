/*
 * Wires and unwires a one-to-one link between two channel components. The consumer's named channel
 * is cast to a ShallowXmlStreamHandler and given to the supplier's named channel, which must be a
 * ShallowXmlStreamSupplier. Connecting installs that handler on the supplier, and disconnecting
 * sets it back to null, so through this builder a supplier holds at most one handler at a time.
 */
package com.tibco.xml.channel.stream.runtime;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.ShallowXmlStreamSupplier;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

/**
 * Implements a connection between a component supplying ShallowXmlStream events and a
 * component accepting ShallowXmlStream events.
 */
public class ShallowXmlStreamConnectionBuilder implements ConnectionBuilder {
    /**
     * The class name of this builder, as each builder's CHANNEL_TYPE names its own class.
     */
    public static final String CHANNEL_TYPE
        = "com.tibco.xml.channel.stream.runtime.ShallowXmlStreamConnectionBuilder";

    /**
     * @see com.tibco.xml.runtime.ConnectionBuilder#connect(com.tibco.xml.runtime.ChannelComponent,String,
     *      ChannelComponent,String)
     */
    public void connect(ChannelComponent supplier,
                        String supplierChannelName,
                        ChannelComponent consumer,
                        String consumerChannelName) {
        // The cast runs before the supplier is checked, so a consumer channel of the wrong type
        // fails with ClassCastException even when the supplier side is valid.
        ShallowXmlStreamHandler shallowXmlStreamHandler
            = (ShallowXmlStreamHandler) consumer.getChannel(consumerChannelName);
        Object xmlStreamSupplier = supplier.getChannel(supplierChannelName);

        // Only a ShallowXmlStreamSupplier is accepted; this builder has no multicast branch, so
        // connecting a second consumer replaces the first.
        if (xmlStreamSupplier instanceof ShallowXmlStreamSupplier) {
            ((ShallowXmlStreamSupplier) xmlStreamSupplier)
                .setShallowXmlStreamHandler(shallowXmlStreamHandler);
        }
        else { // Unexpected channel type.
            // A supplier channel of any other type, including null, ends here with an
            // IllegalArgumentException that carries no message.
            throw new IllegalArgumentException();
        }
    }

    /**
     * @see com.tibco.xml.runtime.ConnectionBuilder#disconnect(com.tibco.xml.runtime.ChannelComponent,String,ChannelComponent,String)
     */
    public void disconnect(ChannelComponent supplier,
                           String supplierChannelName,
                           ChannelComponent consumer,
                           String consumerChannelName) {
        ShallowXmlStreamHandler shallowXmlStreamHandler
            = (ShallowXmlStreamHandler) consumer.getChannel(consumerChannelName);
        Object xmlStreamSupplier = supplier.getChannel(supplierChannelName);

        // Disconnect clears the supplier's single handler slot by passing null, whichever handler
        // it held at the time.
        if (xmlStreamSupplier instanceof ShallowXmlStreamSupplier) {
            ((ShallowXmlStreamSupplier) xmlStreamSupplier)
                .setShallowXmlStreamHandler(null);
        }
        else { // Unexpected channel type.
            throw new IllegalArgumentException();
        }
    }
}
