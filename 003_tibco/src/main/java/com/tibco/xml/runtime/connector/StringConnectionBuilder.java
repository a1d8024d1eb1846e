/*
 * Adds a target black box's string handler channel to a source black box's string supplier channel
 * on connect, and removes it on disconnect.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.runtime.data.StringHandler;
import com.tibco.xml.runtime.data.StringSupplier;

/**
 * A connector of String Suppliers and Handlers.
 */
public class StringConnectionBuilder implements IConnectionBuilder {
	/**
	 * Fully qualified name of this class, the form getChannelType is documented to return.
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.runtime.connector.StringConnectionBuilder";
	
	/**
	 * The target channel is fetched and cast before the source, so a bad target id fails first and
	 * nothing is added.
	 */
	public void connect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId) {
		StringHandler targetChannel = (StringHandler)targetBlackBox.getChannel(targetChannelId);
		StringSupplier sourceChannel = (StringSupplier)sourceBlackBox.getChannel(sourceChannelId);
		sourceChannel.addStringHandler(targetChannel);
	}
	
	public void disconnect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId) {
		StringHandler targetChannel = (StringHandler)targetBlackBox.getChannel(targetChannelId);
		StringSupplier sourceChannel = (StringSupplier)sourceBlackBox.getChannel(sourceChannelId);
		sourceChannel.removeStringHandler(targetChannel);
	}

}
