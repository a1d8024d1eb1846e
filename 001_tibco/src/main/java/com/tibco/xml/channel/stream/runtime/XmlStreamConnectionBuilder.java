/*
 * Connects the supplier and consumer channels of two components for full XmlStream events and
 * handles two supplier shapes. A single-handler XmlStreamSupplier has the consumer's handler set
 * on connect and null set on disconnect. An XmlStreamSupplierMulticast has it added on connect and
 * removed on disconnect, so several consumers can share one multicast supplier. Any other supplier
 * type is rejected with IllegalArgumentException.
 */
package com.tibco.xml.channel.stream.runtime;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.channel.stream.XmlStreamSupplierMulticast;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

/**
 * Implements a connection between XmlStreamMulticast interfaces and
 * XmlStreamHandler interfaces.
 */
public class XmlStreamConnectionBuilder
    implements ConnectionBuilder
{
    /**
     * Names this builder's own class; XmlStreamTracer returns it from getChannelType for both of
     * its channels.
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";

    /**
     * @see com.tibco.xml.runtime.ConnectionBuilder#connect(
     *      com.tibco.xml.runtime.ChannelComponent,
     *      String,ChannelComponent,
     *      String)
     */
    public void connect(ChannelComponent supplier,
                        String supplierChannelName,
                        ChannelComponent consumer,
                        String consumerChannelName)
    {
        // The consumer channel is cast before the supplier is inspected, so a wrong consumer type
        // fails with ClassCastException first.
        XmlStreamHandler xmlStreamHandler =
            (XmlStreamHandler) consumer.getChannel(consumerChannelName);
        Object xmlStreamSupplier=
            supplier.getChannel(supplierChannelName);

        // The XmlStreamSupplier test comes first, so an object implementing both interfaces is
        // treated as single-handler and has its handler set rather than added.
        if (xmlStreamSupplier instanceof XmlStreamSupplier) {
            ((XmlStreamSupplier) xmlStreamSupplier).setXmlStreamHandler(xmlStreamHandler);
        }
        else if (xmlStreamSupplier instanceof XmlStreamSupplierMulticast) {
            ((XmlStreamSupplierMulticast) xmlStreamSupplier).addXmlStreamHandler( xmlStreamHandler);
        }
        else { // Unexpected channel type.
            throw new IllegalArgumentException();
        }
    }

    /**
     * @see com.tibco.xml.runtime.ConnectionBuilder#disconnect(com.tibco.xml.runtime.ChannelComponent,
     *      String,ChannelComponent,
     *      String)
     */
    public void disconnect(ChannelComponent supplier,
                           String supplierChannelName,
                           ChannelComponent consumer,
                           String consumerChannelName)
    {
        XmlStreamHandler xmlStreamHandler =
            (XmlStreamHandler) consumer.getChannel(consumerChannelName);
        Object xmlStreamSupplier =
            supplier.getChannel(supplierChannelName);

        // The branch order matches connect: in the single-handler case the slot is cleared
        // whichever handler was attached, while in the multicast case only this consumer's handler
        // is removed.
        if (xmlStreamSupplier instanceof XmlStreamSupplier) {
            ((XmlStreamSupplier) xmlStreamSupplier).setXmlStreamHandler(null);
        }
        else if (xmlStreamSupplier instanceof XmlStreamSupplierMulticast) {
            ((XmlStreamSupplierMulticast) xmlStreamSupplier).removeXmlStreamHandler( xmlStreamHandler);
        } else { // Unexpected channel type.
            throw new IllegalArgumentException();
        }
    }
}
