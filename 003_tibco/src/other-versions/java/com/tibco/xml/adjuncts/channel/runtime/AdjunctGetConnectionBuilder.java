/*
 * Connects a consumer black box to a provider black box by looking up each named channel and
 * handing the provider object to the consumer. disconnect clears only the consumer's provider and
 * never looks up the provider channel.
 */
package com.tibco.xml.adjuncts.channel.runtime;

import com.tibco.xml.adjuncts.channel.AdjunctConsumer;
import com.tibco.xml.adjuncts.channel.AdjunctProvider;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * Runtime connection builder that links AdjunctConsumer channels to
 * AdjunctProvider channels.
 */
public class AdjunctGetConnectionBuilder implements IConnectionBuilder {

	public static final String CHANNEL_TYPE = "com.tibco.xml.adjuncts.channel.runtime.AdjunctGetConnectionBuilder";

	public void connect(
		IBlackBox consumerBB, String consumerChannel,
		IBlackBox providerBB, String providerChannel) 
	{
		// Both channels are cast, so a channel of the wrong type fails with ClassCastException
		// before the consumer is changed.
		AdjunctProvider provider = 
			(AdjunctProvider) providerBB.getChannel(providerChannel);
		
		AdjunctConsumer consumer = 
			(AdjunctConsumer) consumerBB.getChannel(consumerChannel);

		consumer.setAdjunctProvider(provider);
	}

	public void disconnect(
		IBlackBox consumerBB, String consumerChannel,
		IBlackBox providerBB, String providerChannel) 
	{
		AdjunctConsumer consumer = 
			(AdjunctConsumer) consumerBB.getChannel(consumerChannel);

		consumer.setAdjunctProvider(null);
	}
}
