/*
 * Links a TypeURIHandler exported by a provider black box to the TypeURISupplier channel of a
 * consumer box, and unlinks it again. Both methods fetch the two channels by name and cast them,
 * so a channel of another kind throws ClassCastException.
 */
package com.tibco.xml.channel.typeuri.runtime;

import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

public class TypeURIConnectionBuilder implements IConnectionBuilder {

    public static final String CHANNEL_TYPE
        = TypeURIConnectionBuilder.class.getName();

    public void connect(IBlackBox consumerBox, String consumerChannelName,
        IBlackBox providerBox, String providerChannelName) {

        TypeURIHandler provider
            = (TypeURIHandler)providerBox.getChannel(providerChannelName);
        TypeURISupplier consumer
            = (TypeURISupplier)consumerBox.getChannel(consumerChannelName);
        consumer.addTypeURIHandler(provider);
    }

    public void disconnect(IBlackBox consumerBox, String consumerChannelName,
    IBlackBox providerBox, String providerChannelName) {

        // The provider's handler is fetched again because removal names the specific handler to
        // drop from the consumer.
        TypeURIHandler provider
            = (TypeURIHandler)providerBox.getChannel(providerChannelName);
        TypeURISupplier consumer
            = (TypeURISupplier)consumerBox.getChannel(consumerChannelName);
        consumer.removeTypeURIHandler(provider);
    }
}
