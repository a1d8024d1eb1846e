/*
 * Connects a supplier channel to a handler channel in one of two ways. A single-handler supplier
 * has the handler set, replacing any earlier one, while a multicast supplier has it added to its
 * set. Disconnect mirrors this: it clears the single handler, or removes just this handler from
 * the multicast supplier.
 */
package com.tibco.xml.channel.stream.runtime;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.channel.stream.XmlStreamSupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * Connects a XmlStreamSupplier to a XmlStreamHandler.
 */
public class XmlStreamConnectionBuilder implements IConnectionBuilder {
	/**
	 * The interface type name for the connection suppliers onto this black box
	 */
	public static final String CHANNEL_TYPE =
		"com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";

	/**
	 * @see IConnectionBuilder#connect(IBlackBox, String, IBlackBox, String)
	 */
	public void connect(
		IBlackBox supplier,
		String supplierId,
		IBlackBox handler,
		String handlerId)
	{
		XmlStreamHandler h = (XmlStreamHandler) handler.getChannel(handlerId);
		Object s = supplier.getChannel(supplierId);

		// The single-handler check comes first, so a channel object implementing both supplier
		// interfaces is treated as single-handler.
		if (s instanceof XmlStreamSupplier) {
			((XmlStreamSupplier) s).setXmlStreamHandler(h);
		}
		else if (s instanceof XmlStreamSupplierMulticast) {
			((XmlStreamSupplierMulticast) s).addXmlStreamHandler(h);
		}
		else {
			// Any other supplier channel, including null, is refused with an exception that
			// carries no message.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @see IConnectionBuilder#disconnect(IBlackBox, String, IBlackBox, String)
	 */
	public void disconnect(
		IBlackBox supplier,
		String supplierId,
		IBlackBox handler,
		String handlerId)
	{
		XmlStreamHandler h = (XmlStreamHandler) handler.getChannel(handlerId);
		Object s = supplier.getChannel(supplierId);

		if (s instanceof XmlStreamSupplier) {
			((XmlStreamSupplier) s).setXmlStreamHandler(null);
		}
		else if (s instanceof XmlStreamSupplierMulticast) {
			((XmlStreamSupplierMulticast) s).removeXmlStreamHandler(h);
		}
		else {
			throw new IllegalArgumentException();
		}
	}

}
