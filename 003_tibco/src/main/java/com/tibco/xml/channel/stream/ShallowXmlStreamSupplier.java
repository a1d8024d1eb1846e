package com.tibco.xml.channel.stream;

/**
 * A Supplier that needs to be given a ShallowXmlStreamHandler.
 */
public interface ShallowXmlStreamSupplier {
	/**
	 * In the driver, setting a handler clears its stack, so any partly streamed document is
	 * dropped.
	 */
	void setShallowXmlStreamHandler(ShallowXmlStreamHandler handler);
}
