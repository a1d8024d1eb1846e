/*
 * Extends the base SOAP driver with HTTP-aware handling. A received transport message goes on to
 * base processing only when its http:method field is POST or absent; any other method gets a 405
 * reply sent through a reply context. Parse failures reported by the transport layer get a 400
 * reply whose body carries the exception text.
 */
package com.tibco.xml.soap.impl;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.TransportContextHelper;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class DefaultSoapDriver extends BaseSoapDriver{

    /**
     * Processes a received Transport message; requests with an HTTP method
     * other than POST are answered with a "bad method" reply.
     * @param msg the received message
     */
    public void processMessage(TransportMessage msg) {
        String method = TransportContextHelper.getStringValue(msg.getTransportContext(), "http:method");
        // A missing http:method field is treated like POST, so contexts without that field still
        // reach normal processing, while a value such as GET takes the 405 branch.
        if (method == null || "POST".equals(method)) {
            super.processMessage(msg);
        } else {
            try {
                sendMethodNotAllowed(msg);
            } catch (IOException e) {
                // A failure to send the 405 reply, including a missing reply context, surfaces to
                // the caller as an unchecked wrapper exception.
                throw new RuntimeWrapException(e);
            }
        }
    }

    protected void reportTransportException(TransportContext originalTc, Exception ex) {
        DefaultTransportMessage msgOut = new DefaultTransportMessage();

        TransportContext output = originalTc.getDriver().createReplyContext(originalTc);

        // When the transport gives no reply context, the error is dropped and no reply is sent.
        if (output != null) {
            output.getFieldMap().put("http:version", "HTTP/1.1");
            output.getFieldMap().put("http:statuscode", Integer.toString(400));
            output.getFieldMap().put("http:statusphrase", "bad request");
            output.getFieldMap().put("allow","POST");

            msgOut.setTransportContext(output);
            // write the error text as the reply body
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            // The writer must be flushed before toByteArray is called; otherwise the text could
            // still sit in its buffer and the body would be empty or cut short.
            PrintWriter pw = new PrintWriter(message);
            pw.print("Error trying to parse SOAP envelope: ");
            pw.print(ex.getMessage());
            pw.print("\r\n");
            pw.flush();
            msgOut.getBody().setContent(message.toByteArray());

            try {
                output.getDriver().sendMessage(msgOut);
            } catch (IOException e) {
                // the error reply could not be sent; nothing more to do
            }
        }
    }

    private void sendMethodNotAllowed(TransportMessage msg) throws IOException {
        DefaultTransportMessage msgOut = new DefaultTransportMessage();
        TransportContext output = msg.getTransportContext().getDriver().createReplyContext(msg.getTransportContext());
        // Unlike reportTransportException, a missing reply context here is an error: it becomes an
        // IOException, which processMessage then wraps.
        if (output == null) {
            throw new IOException("transport unavailable for reply");
        }
        output.getFieldMap().put("http:version", "HTTP/1.1");
        output.getFieldMap().put("http:statuscode", Integer.toString(405));
        output.getFieldMap().put("http:statusphrase", "bad method");
        output.getFieldMap().put("allow","POST");
        msgOut.setTransportContext(output);
        // The 405 reply carries only status fields and the allow field, with no body content set.
        output.getDriver().sendMessage(msgOut);
    }
}
