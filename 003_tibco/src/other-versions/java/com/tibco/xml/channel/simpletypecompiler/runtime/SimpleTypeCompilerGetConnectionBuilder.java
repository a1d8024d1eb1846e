package com.tibco.xml.channel.simpletypecompiler.runtime;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerConsumer;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerProvider;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * A Connection builder that connects SimpleTypeCompilerConsumers to SimpleTypeCompilerProviders.
 */
public class SimpleTypeCompilerGetConnectionBuilder implements IConnectionBuilder {

	/**
	 * The value equals this class's fully qualified name.
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.channel.simpletypecompiler.runtime.SimpleTypeCompilerGetConnectionBuilder";

	/**
	 * Connect a SimpleTypeCompilerConsumer to a SimpleTypeCompilerProvider.
	 * 
	 * @see com.tibco.xml.runtime.IConnectionBuilder#connect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
	 */
	@Override
	public void connect(IBlackBox consumer, String consumerChannel, IBlackBox provider, String providerChannel) {
		// A wrong channel type fails here with ClassCastException. A null provider channel is
		// passed on to the consumer as is.
		SimpleTypeCompilerProvider source = (SimpleTypeCompilerProvider)provider.getChannel(providerChannel);
		// A null consumer channel leads to NullPointerException on the call below.
		SimpleTypeCompilerConsumer target = (SimpleTypeCompilerConsumer) consumer.getChannel(consumerChannel);

		// Set the provider in the consumer so the consumer may access SimpleTypeCompilers as needed
		target.setSimpleTypeCompilerProvider(source);
	}

	/**
	 * Disconnect a SimpleTypeCompilerConsumer from a SimpleTypeCompilerProvider.
	 * 
	 * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
	 */
	@Override
	public void disconnect(IBlackBox consumer, String consumerChannel, IBlackBox provider, String providerChannel) {
		// The provider box is not consulted. Only the consumer is reset.
		SimpleTypeCompilerConsumer target = (SimpleTypeCompilerConsumer) consumer.getChannel(consumerChannel);
		
		// Set no provider in the consumer; unable to get SimpleTypeCompilers.
		target.setSimpleTypeCompilerProvider(null);
	}
}
