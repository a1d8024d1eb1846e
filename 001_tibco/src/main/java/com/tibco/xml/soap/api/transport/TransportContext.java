package com.tibco.xml.soap.api.transport;

import java.net.URL;
import java.util.Map;

/**
 * A TransportContext holds information about how a particular transport will be invoked when it 
 * sends a message.  E.g. URL, headers...
 *
 */
public interface TransportContext {
	
	/**
	 * Separator between a scheme and the rest when TransportUri builds its string form, and
	 * between a URN's namespace id and its specific string.
	 */
	public static final String SYNTHETIC_MARKER = ":";
	
	/**
	 * @return the Map which represents the fields of the object.
	 */
	Map getFieldMap();

	/**
	 * @return To address for this transport
	 */
	URL getUrl();
	
	TransportUri getTransportUri();
	
	/**
	 * @return soap action for this transport
	 */
	String getSoapAction();
	
	/**
	 * @param soapAction Soap action for this transport
	 */
	void setSoapAction(String soapAction);
	
	TransportDriver getDriver();
}
