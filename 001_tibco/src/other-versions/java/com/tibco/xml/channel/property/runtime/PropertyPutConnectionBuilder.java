/*
 * Wires a property source to a PropertyHandler, choosing the attach method from the source's
 * channel object: a single-slot PropertySupplier has its handler replaced, while a
 * PropertySupplierMulticast gains one more handler. disconnect mirrors connect, and any other kind
 * of channel object is rejected with IllegalArgumentException.
 */
package com.tibco.xml.channel.property.runtime;

import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertySupplier;
import com.tibco.xml.channel.property.PropertySupplierMulticast;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

public class PropertyPutConnectionBuilder implements ConnectionBuilder {
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";

    public void connect(
            ChannelComponent from,
            String fromChannel,
            ChannelComponent to,
            String toChannel
    ) {
        final PropertyHandler handler = (PropertyHandler) to.getChannel(toChannel);
        Object channelObj = from.getChannel(fromChannel);
        // PropertySupplier is tested first, so an object that implements both interfaces is
        // treated as single-slot.
        if (channelObj instanceof PropertySupplier) {
            ((PropertySupplier) channelObj).setPropertyHandler(handler);
        } else if (channelObj instanceof PropertySupplierMulticast) {
            ((PropertySupplierMulticast)channelObj).addPropertyHandler(handler);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void disconnect(
            ChannelComponent fromChannelComponent,
            String fromChannelName,
            ChannelComponent toChannelComponent,
            String toChannelName
    ) {
        final PropertyHandler handler = (PropertyHandler) toChannelComponent.getChannel(toChannelName);
        Object channelObj = fromChannelComponent.getChannel(fromChannelName);
        // A single-slot supplier is cleared to null whatever handler it holds, while a multicast
        // supplier loses only the handler resolved from the target channel.
        if (channelObj instanceof PropertySupplier) {
            ((PropertySupplier) channelObj).setPropertyHandler(null);
        } else if (channelObj instanceof PropertySupplierMulticast) {
            ((PropertySupplierMulticast)channelObj).removePropertyHandler(handler);
        } else {
            throw new IllegalArgumentException();
        }
    }
}
