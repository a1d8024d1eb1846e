/*
 * Connects and disconnects URL channels: the target black box's URL handler is added to, or
 * removed from, the source black box's URL supplier.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.runtime.data.UrlHandler;
import com.tibco.xml.runtime.data.UrlSupplier;

/**
 * A connector of URL Suppliers and Handlers.
 */
public class UrlConnectionBuilder implements IConnectionBuilder {
	/**
	 * Holds this class's fully qualified name, the form getChannelType is documented to return.
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.runtime.connector.UrlConnectionBuilder";
	
	/**
	 * The connection mode from getChannelMode is not consulted here; the roles are fixed, with the
	 * source always the supplier.
	 */
	public void connect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId) {
		UrlHandler targetChannel = (UrlHandler)targetBlackBox.getChannel(targetChannelId);
		UrlSupplier sourceChannel = (UrlSupplier)sourceBlackBox.getChannel(sourceChannelId);
		sourceChannel.addUrlHandler(targetChannel);
	}
	
	public void disconnect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId) {
		UrlHandler targetChannel = (UrlHandler)targetBlackBox.getChannel(targetChannelId);
		UrlSupplier sourceChannel = (UrlSupplier)sourceBlackBox.getChannel(sourceChannelId);
		sourceChannel.removeUrlHandler(targetChannel);
	}

}
