package com.tibco.xml.soap.impl.transport;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Header fields live in a map, while the SOAPAction is kept in its own field. setSoapAction does
 * not touch the map, and the map does not feed getSoapAction.
 */
public class DefaultTransportContext implements TransportContext {
	protected Map m_fieldMap = new HashMap();
	protected TransportDriver m_driver;
	protected TransportUri m_uri; // equivalent to java URL object, not a DOM Document.

	/**
	 * The SOAPAction value, stored without surrounding quotes.
	 */
	protected String m_soapAction;
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.soap.api.transport.TransportContext#getUrl()
	 */
	public URL getUrl() {
		try {
			// Returns null when no URI was given. Otherwise it parses the URI text again and wraps
			// a MalformedURLException in an unchecked exception.
			return getTransportUri() == null ? null : new URL(getTransportUri().toString());
		} catch (MalformedURLException e) {
			throw new RuntimeWrapException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.soap.api.transport.TransportContext#getTransportUri()
	 */
	public TransportUri getTransportUri() {
		return m_uri;
	}
	
	public String getSoapAction() {
		return m_soapAction;
	}
	
	/**
	 * 
	 * @param soapAction The content (with or without quotes) of a SOAPAction header.
	 */
	public void setSoapAction(String soapAction) {
		// strip surrounding quotes
		if (soapAction != null && soapAction.startsWith("\"") && soapAction.endsWith("\""))
			soapAction = soapAction.substring(1, soapAction.length() -1);
		// Quotes are removed only when both ends have one: "\"urn:echo\"" becomes urn:echo,
		// "urn:echo\"" is kept as it is, and null stays null.
		this.m_soapAction = soapAction;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.soap.api.transport.TransportContext#getDriver()
	 */
	public TransportDriver getDriver() {
		return m_driver;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.soap.api.transport.TransportContext#getFieldMap()
	 */
	public Map getFieldMap() {
		return m_fieldMap;
	}

	/**
	 * Throws MalformedURLException for text that TransportUri cannot parse.
	 */
	public DefaultTransportContext(TransportDriver driver, String uri) throws MalformedURLException { 
		this(driver, new TransportUri(uri));
	}

	public DefaultTransportContext(TransportDriver driver, URL url) { 
		this(driver, new TransportUri(url));
	}
	public DefaultTransportContext(TransportDriver driver, TransportUri uri) { 
        m_driver = driver;
        m_uri = uri;
    }

}
