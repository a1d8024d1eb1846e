/*
 * Builds an incoming transport message from a servlet request. Every request header is copied into
 * a map, and that map becomes the field map of a new ServletContext holding the request, response
 * and driver. The context is then attached to a fresh DefaultTransportMessage whose body is still
 * empty.
 */
package com.tibco.xml.soap.impl.servlet;

import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultServletMessageFactory implements ServletMessageFactory {

	public DefaultServletMessageFactory() {
	}
	
	public TransportMessage newMessage(HttpServletRequest request, HttpServletResponse response, TransportDriver driver) {
		HashMap map = new HashMap();
		String name;
		for (Enumeration e = request.getHeaderNames();e.hasMoreElements();) {
			name = (String)e.nextElement();
			// For a header sent more than once, getHeader gives a single value, so the other
			// values do not reach the map.
			map.put(name, request.getHeader(name));
		}
		ServletContext servletContext = new ServletContext(request, response, driver, map);
		TransportMessage message = new DefaultTransportMessage();
		message.setTransportContext(servletContext);
		return message;
	}
}
