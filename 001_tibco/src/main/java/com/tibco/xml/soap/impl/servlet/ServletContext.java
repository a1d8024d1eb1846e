/*
 * Transport context for one HTTP exchange: it keeps the servlet request, the response, the driver
 * and a mutable field map of header values. The request URL is rebuilt from the request on each
 * call to getUrl and getTransportUri. The SOAPAction is read from and written to the same field
 * map that ServletTransportDriver sends as response headers.
 */
package com.tibco.xml.soap.impl.servlet;

import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletContext implements TransportContext {

	private HttpServletRequest request;
	private HttpServletResponse response;
	private TransportDriver driver;
	/**
	 * The caller's map is stored as given, so setSoapAction changes the map its owner holds.
	 */
	private Map fieldMap;

	public Map getFieldMap() {
		return fieldMap;
	}

	public TransportDriver getDriver() {
		return driver;
	}

	/**
	 * Prints the current call stack to standard error by throwing and catching a throwaway
	 * exception, and changes no state.
	 */
	public void dumpStack() {
		try {
			throw new RuntimeException("dummy");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String buildRequestUrl() {
		StringBuffer buffer = request.getRequestURL();
		if (request.getQueryString() != null) {
			buffer.append('?').append(request.getQueryString());
		}
		return buffer.toString();
	}

	public URL getUrl() {
		try {
			return new URL(buildRequestUrl());
		} catch (MalformedURLException e) {
			throw new RuntimeException("Malformed URL -- should not" + "\thappen" + e);
		}
	}

	public TransportUri getTransportUri() {
		try {
			return new TransportUri(buildRequestUrl());
		} catch (MalformedURLException e) {
			throw new RuntimeException("Malformed URL -- should not" + "\thappen" + e);
		}

	}
	
	/**
	 * The lowercase key "soapaction" is tried first. Otherwise the header name is matched
	 * ignoring case.
	 */
	public String getSoapAction() {
		return getSoapAction(fieldMap);
	}

	/**
	 * Reads the SOAPAction header from a map of header fields, as described at getSoapAction.
	 */
	static String getSoapAction(Map fieldMap) {
		// Returns null when no key matches. If several keys differ only in case, the one reached
		// first in the map's iteration order wins.
		String action = (String)fieldMap.get("soapaction");
		if (action == null) {
			for (Iterator it = fieldMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry)it.next();
				if ("soapaction".equalsIgnoreCase(String.valueOf(entry.getKey()))) {
					return (String)entry.getValue();
				}
			}
		}
		return action;
	}

	public void setSoapAction(String soapAction) {
		// Stored under the lowercase key, so the first lookup in getSoapAction finds it at once.
		fieldMap.put("soapaction", soapAction);
	}
	
	public HttpServletRequest getHttpServletRequest() {
		return request;
	}
	
	public HttpServletResponse getHttpServletResponse() {
		return response;
	}

	ServletContext(HttpServletRequest request, HttpServletResponse response, TransportDriver driver, Map fieldMap) {
		this.request = request;
		this.response = response;
		this.driver = driver;
		this.fieldMap = fieldMap;
	}
}
