/*
 * Wires a pull link between two blocks. The source channel, a PropertyConsumer, is given the
 * destination channel, a PropertyProvider, so reads made through the source reach the destination.
 */
package com.tibco.xml.channel.property.runtime;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

public class PropertyGetConnectionBuilder implements IConnectionBuilder {

	/**
	 * The channel type name.
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";

	/**
	 *
	 * @see com.tibco.xml.runtime.IConnectionBuilder#connect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
	 */
	public void connect(IBlackBox src, String srcChannel, IBlackBox dst, String dstChannel) {
		// The casts throw ClassCastException if the named channels do not implement the expected
		// interfaces. Disconnect only needs the source side and sets its provider to null.
		PropertyProvider provider = (PropertyProvider)dst.getChannel(dstChannel);
		((PropertyConsumer)src.getChannel(srcChannel)).setPropertyProvider(provider);
	}

	/**
	 *
	 * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
	 */
	public void disconnect(IBlackBox src, String srcChannel, IBlackBox dst, String dstChannel) {
        ((PropertyConsumer)src.getChannel(srcChannel)).setPropertyProvider(null);
	}
}
