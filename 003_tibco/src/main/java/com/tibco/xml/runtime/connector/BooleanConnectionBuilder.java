/*
 * Links a boolean supplier channel of a source black box to a boolean handler channel of a target
 * black box, and unlinks it, by adding or removing the handler on the supplier.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.runtime.data.BooleanHandler;
import com.tibco.xml.runtime.data.BooleanSupplier;

/**
 * A connector of boolean Suppliers and Handlers.
 */
public class BooleanConnectionBuilder implements IConnectionBuilder {
	/**
	 * Equals this class's own fully qualified name, the form getChannelType is documented to
	 * return.
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.runtime.connector.BooleanConnectionBuilder";
	
	/**
	 * Either cast throws ClassCastException when a channel id names a channel of another kind.
	 */
	public void connect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId) {
		BooleanHandler targetChannel = (BooleanHandler)targetBlackBox.getChannel(targetChannelId);
		BooleanSupplier sourceChannel = (BooleanSupplier)sourceBlackBox.getChannel(sourceChannelId);
		sourceChannel.addBooleanHandler(targetChannel);
	}
	
	public void disconnect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId) {
		BooleanHandler targetChannel = (BooleanHandler)targetBlackBox.getChannel(targetChannelId);
		BooleanSupplier sourceChannel = (BooleanSupplier)sourceBlackBox.getChannel(sourceChannelId);
		sourceChannel.removeBooleanHandler(targetChannel);
	}

}
