/*
 * Connects a supplier black box to a handler black box by looking up each named channel and giving
 * the handler object to the supplier, which pushes its adjunct Documents there. disconnect sets
 * the supplier's handler to null and never looks up the handler channel.
 */
package com.tibco.xml.adjuncts.channel.runtime;

import com.tibco.xml.adjuncts.channel.AdjunctHandler;
import com.tibco.xml.adjuncts.channel.AdjunctSupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * Runtime connection builder that links AdjunctSupplier channels to
 * AdjunctHandler channels.
 */
public class AdjunctPutConnectionBuilder implements IConnectionBuilder {

	/**
	 * The value equals this class's fully qualified name.
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.adjuncts.channel.runtime.AdjunctPutConnectionBuilder";

	public void connect(
		IBlackBox supplierBB, String supplierChannel,
		IBlackBox handlerBB, String handlerChannel) 
	{
		AdjunctHandler handler = 
			(AdjunctHandler) handlerBB.getChannel(handlerChannel);
		
		AdjunctSupplier supplier = 
			(AdjunctSupplier) supplierBB.getChannel(supplierChannel);

		supplier.setAdjunctHandler(handler);
	}

	public void disconnect(
		IBlackBox supplierBB, String supplierChannel,
		IBlackBox handlerBB, String handlerChannel) 
	{
		AdjunctSupplier supplier = 
			(AdjunctSupplier) supplierBB.getChannel(supplierChannel);

		supplier.setAdjunctHandler(null);
	}
}
