package com.tibco.xml.adjuncts.channel;

/**
 * Implemented by a BlackBox that needs to push the adjuncts on output
 * Document objects it sends to output channels.
 */
public interface AdjunctSupplier {

	/**
	 * The connection builder passes null here on disconnect.
	 */
	public void setAdjunctHandler(
		AdjunctHandler handler
	);
}
