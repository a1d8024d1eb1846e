/*
 * Connects and disconnects URI channels between two black boxes: the source's URI supplier gains
 * or loses the target's URI handler.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.runtime.data.UriHandler;
import com.tibco.xml.runtime.data.UriSupplier;

/**
 * A connector of URI Suppliers and Handlers.
 */
public class UriConnectionBuilder implements IConnectionBuilder {
	/**
	 * Same string as this class's fully qualified name, as getChannelType is documented to return.
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.runtime.connector.UriConnectionBuilder";
	
	public void connect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId) {
		UriHandler targetChannel = (UriHandler)targetBlackBox.getChannel(targetChannelId);
		UriSupplier sourceChannel = (UriSupplier)sourceBlackBox.getChannel(sourceChannelId);
		sourceChannel.addUriHandler(targetChannel);
	}
	
	/**
	 * Both casts run before removal, so a channel of the wrong kind throws ClassCastException and
	 * leaves the supplier unchanged.
	 */
	public void disconnect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId) {
		UriHandler targetChannel = (UriHandler)targetBlackBox.getChannel(targetChannelId);
		UriSupplier sourceChannel = (UriSupplier)sourceBlackBox.getChannel(sourceChannelId);
		sourceChannel.removeUriHandler(targetChannel);
	}

}
