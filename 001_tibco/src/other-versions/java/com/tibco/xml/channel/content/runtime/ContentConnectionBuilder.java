/*
 * Wires a SAX event source to a ContentHandler by looking up both channel objects on their
 * components. A single-handler ContentSupplier is given, or cleared of, its one handler. A
 * ContentSupplierMulticast gains or loses one entry. Any other source object is rejected.
 * disconnect resolves the handler the same way connect does.
 */
package com.tibco.xml.channel.content.runtime;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.ContentSupplierMulticast;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

import org.xml.sax.ContentHandler;

/**
 * Connects the output channel of a ContentSupplier or ContentSupplierMulticast
 * to the input channel of a ContentHandler.
 */
public class ContentConnectionBuilder implements ConnectionBuilder {
	/**
	 * The channel type, returned by ChannelComponent.getChannelType()
	 * for channels this builder connects
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ConnectionBuilder#connect(com.tibco.xml.runtime.ChannelComponent, java.lang.String, com.tibco.xml.runtime.ChannelComponent, java.lang.String)
	 */
	public void connect(
			ChannelComponent sourceComponent, String sourceChannelName,
			ChannelComponent targetComponent, String targetChannelName) {
		// The target is resolved and cast first, so a target channel object that is not a
		// ContentHandler fails with ClassCastException before the source is changed.
		ContentHandler contentRecipient = (ContentHandler) 
				targetComponent.getChannel(targetChannelName);
		
		Object sourcePipe = sourceComponent.getChannel(sourceChannelName);
		// ContentSupplier is tested first, so an object implementing both interfaces is treated as
		// a single-handler supplier and its previous handler is replaced.
		if (sourcePipe instanceof ContentSupplier) {
			((ContentSupplier) sourcePipe).setContentHandler(contentRecipient);
		} else if (sourcePipe instanceof ContentSupplierMulticast) {
			((ContentSupplierMulticast) sourcePipe).addContentHandler(contentRecipient);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.runtime.ConnectionBuilder#disconnect(com.tibco.xml.runtime.ChannelComponent, java.lang.String, com.tibco.xml.runtime.ChannelComponent, java.lang.String)
	 */
	public void disconnect(
			ChannelComponent sourceComponent, String sourceChannelName,
			ChannelComponent targetComponent, String targetChannelName) {

		ContentHandler contentRecipient = (ContentHandler) 
				targetComponent.getChannel(targetChannelName);

		Object sourcePipe = sourceComponent.getChannel(sourceChannelName);
		// A single-handler supplier has its current handler cleared whatever it is. Only the
		// multicast branch uses contentRecipient.
		if (sourcePipe instanceof ContentSupplier) {
			((ContentSupplier) sourcePipe).setContentHandler(null);
		} else if (sourcePipe instanceof ContentSupplierMulticast) {
			((ContentSupplierMulticast) sourcePipe).removeContentHandler(contentRecipient);
		} else {
			throw new IllegalArgumentException();
		}
	}
}
