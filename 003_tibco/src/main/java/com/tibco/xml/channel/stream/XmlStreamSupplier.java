package com.tibco.xml.channel.stream;

/**
 * A Supplier that needs to be given an XmlStreamHandler.
 */
public interface XmlStreamSupplier {
	/**
	 * Null detaches the current handler. DefaultXmlStreamHandler then drops every event.
	 */
	void setXmlStreamHandler(XmlStreamHandler handler);
}
