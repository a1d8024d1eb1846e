/*
 * Turns each incoming HTTP request into a transport message. It copies the request headers into a
 * new map, wraps the request, the response, the driver and that map in a ServletTransportContext,
 * and attaches the context to an empty DefaultTransportMessage.
 */
package com.tibco.xml.soap.impl.servlet;

import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletTransportFactory implements ServletMessageFactory {

    /**
     * Wrap servlet request/response into transport message.
     */
    public TransportMessage newMessage(
            HttpServletRequest request,
            HttpServletResponse response,
            TransportDriver driver) {
        Map fieldMap = new HashMap();
        // Makes one entry per header name, holding the value from getHeader. Names keep the case
        // the container reports, which is why the documented getSoapAction lookup also matches
        // names ignoring case.
        for (Enumeration e = request.getHeaderNames(); e.hasMoreElements();) {
            String fieldName = (String) e.nextElement();
            fieldMap.put(fieldName, request.getHeader(fieldName));
        }

        TransportContext clientContext =
            new ServletTransportContext(request, response, driver, fieldMap);
        // Only the context is set here; no body is attached to the message.
        TransportMessage txMessage = new DefaultTransportMessage();
        txMessage.setTransportContext(clientContext);
        return txMessage;
    }

}
