/*
 * Sends a reply over the servlet response that carried the request. Only
 * sendMessage(TransportMessage), setTransportApplication and createReplyContext do work; every
 * other method throws UnsupportedOperationException. A reply context reuses the request's request,
 * response and driver but gets a new empty field map. So the header fields set on the reply become
 * response headers, not those copied from the request.
 */
package com.tibco.xml.soap.impl.servlet;

import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

class ServletTransportDriver implements TransportDriver {
	private TransportApplication application;

	public void sendMessage(TransportMessage message) {
		ServletContext context = (ServletContext)message.getTransportContext();
		try {			
			// close the request body before writing the response
			InputStream is = context.getHttpServletRequest().getInputStream();
			is.close();
		} catch (IOException e) {
			System.out.println("IOException " + e);
		}
		HttpServletResponse response = context.getHttpServletResponse();
		// A fault reply is sent with status 500; otherwise the container's default status stands.
		if(message.isFault()){
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}		
		TransportEntity entity = message.getBody();			
		response.setContentType(entity.getContentType());
		Map map = context.getFieldMap();
		// Each field-map entry becomes a response header, replacing any header of the same name,
		// and its key and value must be Strings. Status and headers are set before the body is
		// written, because the response may be committed once output starts.
		for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();			
			response.setHeader((String)e.getKey(), (String)e.getValue());
		}
		try {
			OutputStream stream = response.getOutputStream();
			// getContent loads the whole body into memory before it is written.
			byte[] contentBytes = entity.getContent();
			stream.write(contentBytes);						
			stream.close();
		} catch (IOException e) {
			// I/O failures are printed to standard output and not rethrown.
			System.out.println("IOException " + e);		
		} 
	}

	public void sendMessage(
		TransportMessage message,
		TransportApplication application,
		int options) {
		throw new UnsupportedOperationException();
	}

	public void noResponse(TransportContext context) throws IOException {
		throw new UnsupportedOperationException();
	}

	public void startListening() {
		throw new UnsupportedOperationException();
	}

	public void stopListening() {
		throw new UnsupportedOperationException();
	}

	public void setTransportApplication(TransportApplication application) {
		this.application = application;
	}

	public TransportContext createTransportContext(URL url) {
		throw new UnsupportedOperationException();
	}

	public TransportContext createTransportContext(TransportUri uri) {
		throw new UnsupportedOperationException();
	}

	public TransportContext createReplyContext(TransportContext context) {
		ServletContext c = (ServletContext)context;
		return new ServletContext(c.getHttpServletRequest(), c.getHttpServletResponse(), c.getDriver(), new HashMap());
	}

	public boolean isInReplyTo(TransportContext inboundContext, TransportContext outboundContext) {
		throw new UnsupportedOperationException();
	}
}
