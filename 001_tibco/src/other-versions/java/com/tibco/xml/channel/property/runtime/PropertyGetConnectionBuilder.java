/*
 * Wires a property consumer to a provider by resolving both named channels and handing the
 * provider object to the consumer; disconnect hands the consumer null instead.
 */
package com.tibco.xml.channel.property.runtime;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

public class PropertyGetConnectionBuilder implements ConnectionBuilder {
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";

    public void connect(
            ChannelComponent consumer,
            String consumerChannel,
            ChannelComponent provider,
            String providerChannel
    ) {
        // The provider channel is resolved and cast first, so an unknown provider name, or a
        // channel that is not a PropertyProvider, fails before the consumer is changed.
        PropertyProvider pv = (PropertyProvider)provider.getChannel(providerChannel);
        ((PropertyConsumer) consumer.getChannel(consumerChannel))
            .setPropertyProvider(pv);
    }

    public void disconnect(
            ChannelComponent consumerChannelComponent,
            String consumerChannelName,
            ChannelComponent providerChannelComponent,
            String providerChannelName
    ) {
        ((PropertyConsumer) consumerChannelComponent.getChannel(consumerChannelName))
            .setPropertyProvider(null);
    }
}
