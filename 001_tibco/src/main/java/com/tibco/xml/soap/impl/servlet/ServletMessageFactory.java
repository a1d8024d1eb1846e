/*
 * Pluggable factory the servlet uses to turn each HTTP request, its response and the driver into a
 * transport message.
 */
package com.tibco.xml.soap.impl.servlet;

import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ServletMessageFactory {
	TransportMessage newMessage(HttpServletRequest request, HttpServletResponse response, TransportDriver driver);
}
