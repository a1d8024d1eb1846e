/*
 * Gives a source black box's DocumentLocator consumer channel the DocumentLocator provider channel
 * of a target black box, and clears it again; here the source is the side that receives, the
 * reverse of the supplier builders.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.runtime.data.DocumentLocatorConsumer;
import com.tibco.xml.runtime.data.DocumentLocatorProvider;

/**
 * A connector of DocumentLocator Consumers and Providers.
 */
public class DocumentLocatorGetConnectionBuilder implements IConnectionBuilder {
	public static final String CHANNEL_TYPE = "com.tibco.xml.runtime.connector.DocumentLocatorGetConnectionBuilder";

	/**
	 * The target supplies the provider object and the source stores it.
	 */
	public void connect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId) {
		DocumentLocatorProvider targetChannel = (DocumentLocatorProvider)targetBlackBox.getChannel(targetChannelId);
		DocumentLocatorConsumer sourceChannel = (DocumentLocatorConsumer)sourceBlackBox.getChannel(sourceChannelId);
		sourceChannel.setDocumentLocatorProvider(targetChannel);
	}

	/**
	 * Only the source channel is looked up; the target arguments are ignored and the consumer's
	 * provider is set to null.
	 */
	public void disconnect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId) {
		DocumentLocatorConsumer sourceChannel = (DocumentLocatorConsumer)sourceBlackBox.getChannel(sourceChannelId);
		sourceChannel.setDocumentLocatorProvider(null);
	}
	
}
