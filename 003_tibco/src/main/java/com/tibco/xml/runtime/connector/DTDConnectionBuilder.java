/*
 * Registers a target black box's SAX DTDHandler channel with a source black box's DTD supplier
 * channel, and removes it again on disconnect.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.runtime.data.DTDSupplier;

import org.xml.sax.DTDHandler;

/**
 * A connector of DTDHandlers.
 */
public class DTDConnectionBuilder implements IConnectionBuilder {
	/**
	 * Matches this class's fully qualified name, the form getChannelType is documented to return.
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.runtime.connector.DTDConnectionBuilder";

	public void connect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId) {
		DTDHandler targetChannel = (DTDHandler)targetBlackBox.getChannel(targetChannelId);
		DTDSupplier sourceChannel = (DTDSupplier)sourceBlackBox.getChannel(sourceChannelId);
		sourceChannel.addDTDHandler(targetChannel);
	}

	/**
	 * Looks both channels up again by id; the handler removed is whatever the target returns now,
	 * so it matches the one added only if getChannel gives the same object each time.
	 */
	public void disconnect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId) {
		DTDHandler targetChannel = (DTDHandler)targetBlackBox.getChannel(targetChannelId);
		DTDSupplier sourceChannel = (DTDSupplier)sourceBlackBox.getChannel(sourceChannelId);
		sourceChannel.removeDTDHandler(targetChannel);
	}
	
}
