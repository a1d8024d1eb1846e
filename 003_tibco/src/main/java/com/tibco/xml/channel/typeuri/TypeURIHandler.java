package com.tibco.xml.channel.typeuri;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Handle the event set by a supplier of setting the type URI for the XML object
 */
public interface TypeURIHandler {

	/**
	 * Set the type URI for the XML object represented by this connection.
	 * @param typeURI the fully-qualified type name
	 */
	public void setTypeURI(String typeURI) throws SAXException, IOException;

}
