package com.tibco.xml.channel.stream;

import java.util.Iterator;

/**
 * A Supplier that needs to be given XmlStreamHandlers.
 */
public interface XmlStreamSupplierMulticast {
	/**
	 * Add a handler to an XmlStreamSupplier.
	 * <p>
	 * See {@link XmlStreamHandler}.
	 * <p>
	 * Handlers are activated in the order in which they are set.
	 * 
	 * @param handler The handler to add.
	 */
	void addXmlStreamHandler(XmlStreamHandler handler);
	
	/**
	 * Remove a handler on an XmlStreamSupplier.
	 * <p>
	 * See {@link XmlStreamHandler}.
	 * 
	 * @param handler The handler to remove.
	 */
	void removeXmlStreamHandler(XmlStreamHandler handler);
	
	/**
	 * Get the currently set XmlStreamHandlers set in the XmlStreamSupplier.
	 * 
	 * @return an iterator over the set of XML handlers.
	 */
	Iterator getXmlStreamHandlers();
}
