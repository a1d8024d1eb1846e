package com.tibco.xml.channel.variable.runtime;

import com.tibco.xml.channel.variable.VariableConsumer;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * Gives the consumer's VariableConsumer channel the provider box's VariableProvider channel as its
 * fallback.
 */
public class VariableGetConnectionBuilder implements IConnectionBuilder {

    public static final String CHANNEL_TYPE =
        VariableGetConnectionBuilder.class.getName();

    /**
     * Setup a consumer-provider type channel connection. The providing
     * black box provides a VariableProvider channel, which is set on
     * the consumer using the VariableConsumer interface.
     */
    public void connect(IBlackBox consumerBox, String consumerChannelName,
        IBlackBox providerBox, String providerChannelName) {

		VariableProvider provider = (VariableProvider)
			providerBox.getChannel(providerChannelName);
		VariableConsumer consumer =
			(VariableConsumer)consumerBox.getChannel(consumerChannelName);
        	
		// For SimpleVariableContext this replaces any provider set earlier, because it holds only
		// one.
		consumer.setVariableProvider(provider);
    }

    /**
     * Remove a previously established connection from the model as
     * represented by the black boxes and their exports.
     */
    public void disconnect(IBlackBox consumerBox, String consumerChannelName,
    IBlackBox providerBox, String providerChannelName) {
        
		// The provider box is not consulted; the consumer's provider is cleared whichever one it
		// held.
		VariableConsumer consumer =
			(VariableConsumer)consumerBox.getChannel(consumerChannelName);
        	
		consumer.setVariableProvider(null);
    }
}
