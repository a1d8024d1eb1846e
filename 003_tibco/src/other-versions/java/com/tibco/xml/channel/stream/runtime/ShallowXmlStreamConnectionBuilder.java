/*
 * Wires a supplier black box's channel to a handler black box's channel by giving the supplier
 * that handler, and undoes the link by setting the supplier's handler to null. Both methods look
 * up and cast the handler channel first. So a handler channel of the wrong type fails with
 * ClassCastException before the supplier is checked.
 */
package com.tibco.xml.channel.stream.runtime;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.ShallowXmlStreamSupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * Connects a ShallowXmlStreamSupplier to a ShallowXmlStreamHandler.
 */
public class ShallowXmlStreamConnectionBuilder implements IConnectionBuilder {
	/**
	 * The interface type name for the connection supplier onto this black box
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
		ShallowXmlStreamHandler h = (ShallowXmlStreamHandler) handler.getChannel(handlerId);
		Object s = supplier.getChannel(supplierId);

		if (s instanceof ShallowXmlStreamSupplier) {
			((ShallowXmlStreamSupplier) s).setShallowXmlStreamHandler(h);
		} else {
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
		ShallowXmlStreamHandler h = (ShallowXmlStreamHandler) handler.getChannel(handlerId);
		Object s = supplier.getChannel(supplierId);

		// The looked-up handler is not compared here: whatever handler the supplier holds is
		// cleared, even if a different one was connected.
		if (s instanceof ShallowXmlStreamSupplier) {
			((ShallowXmlStreamSupplier) s).setShallowXmlStreamHandler(null);
		} else {
			throw new IllegalArgumentException();
		}
	}

}
