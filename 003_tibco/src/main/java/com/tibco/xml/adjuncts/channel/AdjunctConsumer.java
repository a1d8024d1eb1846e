package com.tibco.xml.adjuncts.channel;

/**
 * Implemented by a BlackBox that needs to access adjuncts on Document nodes it is
 * processing.
 */
public interface AdjunctConsumer {

	/**
	 * The connection builder passes null here on disconnect.
	 */
	public void setAdjunctProvider(
		AdjunctProvider provider
	);
}
