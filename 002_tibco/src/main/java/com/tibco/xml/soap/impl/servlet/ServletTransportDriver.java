/*
 * Sends a SOAP reply back over the servlet response that arrived with the request. Only
 * sendMessage(TransportMessage), setTransportApplication and createReplyContext do anything; the
 * other operations throw UnsupportedOperationException. The expected flow is that
 * ServletTransportFactory wraps the request in a message whose context is a
 * ServletTransportContext. createReplyContext then derives a context on the same request and
 * response, and sendMessage writes a message out through that context's response. Both working
 * methods cast the context to ServletTransportContext, so a context of another type fails with
 * ClassCastException.
 */
package com.tibco.xml.soap.impl.servlet;

import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * TransportDriver.  Only supports the simple server
 * send message scenario.
 */
class ServletTransportDriver implements TransportDriver {

    private TransportApplication application;

    /**
     * Steps run in this order: close the request input, set the status for faults, set the content
     * type, copy the headers, and finally write the body bytes. Status and headers must be set
     * before the body is written, because once the servlet response is committed, later header
     * changes have no effect.
     */
    public void sendMessage(TransportMessage txMessage) {
        ServletTransportContext context = (ServletTransportContext) txMessage.getTransportContext();

        // Close the request input stream before writing the response.
        try {
            // An IOException here or during the body write is printed to standard output and not
            // rethrown, so sendMessage returns normally either way.
            context.getRequest().getInputStream().close();
        } catch (IOException e) {
            System.out.println("IOException " + e);
        }

        HttpServletResponse response = context.getResponse();
        // Replies that are not faults keep the container's default status.
        if (txMessage.isFault()) {
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        TransportEntity entity = txMessage.getBody();
        response.setContentType(entity.getContentType());

        // Write response entity headers.
        final Map fieldMap = context.getFieldMap();
        // Each entry in the context's map becomes one response header. For a context from
        // createReplyContext, that is only what was put into its fresh map, such as a soapaction
        // from setSoapAction. Keys and values are cast to String.
        for (Iterator i = fieldMap.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            response.setHeader((String) entry.getKey(), (String) entry.getValue());
        }

        try {
            OutputStream responseStream = response.getOutputStream();

            // Write response entity.
            responseStream.write(entity.getContent());

            // Always close the response stream.
            responseStream.close();
        } catch (IOException e) {
            System.out.println("IOException " + e);
        }
    }

    public void sendMessage(
            TransportMessage message,
            TransportApplication application,
            int deliveryType)
    {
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

    public TransportContext createTransportContext(TransportUri url) {
        throw new UnsupportedOperationException();
    }

    /**
     * Keeps the original servlet request and response so the reply goes back on the same HTTP
     * exchange. It starts with an empty header map, so the request's headers are not echoed into
     * the response.
     */
    public TransportContext createReplyContext(TransportContext context) {
        ServletTransportContext txCtx = (ServletTransportContext) context;
        return new ServletTransportContext(
                txCtx.getRequest(),
                txCtx.getResponse(),
                txCtx.getDriver(),
                new HashMap());
    }

    public boolean isInReplyTo(TransportContext replyContext, TransportContext requestContext) {
        throw new UnsupportedOperationException();
    }
}
