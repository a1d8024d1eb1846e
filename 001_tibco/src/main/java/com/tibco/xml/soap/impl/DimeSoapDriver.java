/*
 * Sends SOAP messages as DIME-typed payloads through the transport driver registered for the
 * message's URI scheme. Both send methods first call createDimeTransportMessage. It writes the
 * SOAP body as UTF-8 bytes, labels them application/dime, sets the HTTP version to HTTP/1.0 in the
 * field map, and carries over the attachments. The methods then look up the transport driver by
 * the transport URI's protocol. The three-argument send also registers a reply application and
 * passes this driver and a timeout to the transport.
 */
package com.tibco.xml.soap.impl;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.SoapApplication;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;
import com.tibco.xml.soap.kit.HttpSoapDriver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class DimeSoapDriver extends HttpSoapDriver {

    public void sendMessage(SoapMessage message) throws IOException {
        TransportMessage tMessage = createDimeTransportMessage(message);

        String scheme =
                tMessage.getTransportContext().getTransportUri().getProtocol();
        TransportDriver tDriver = m_driver.getTransportDriver(scheme);
        // An unregistered scheme fails with an IOException naming it, e.g. no driver for "ftp",
        // instead of a null dereference on the next line.
        if (tDriver == null) {
            throw new IOException("no driver for \"" + scheme + "\"");
        }
        tDriver.sendMessage(tMessage);

    }

    public void sendMessage(SoapMessage message,
                            SoapApplication soapApp,
                            int timeoutSeconds) throws IOException{

        TransportMessage tMessage = createDimeTransportMessage(message);

        // Registration happens before the driver lookup, so it stays in place even when the lookup
        // below throws.
        registerReplyApplication(message, soapApp);

        String scheme =
                tMessage.getTransportContext().getTransportUri().getProtocol() ;
        TransportDriver tDriver = m_driver.getTransportDriver(scheme);
        if (tDriver == null) {
            throw new IOException("no driver for \"" + scheme + "\"");
        }

        // This driver itself is handed to the transport together with the timeout in seconds.
        tDriver.sendMessage( tMessage, this, timeoutSeconds);
    }

    protected static TransportMessage createDimeTransportMessage(SoapMessage message) {
        TransportMessage tMessage = new DefaultTransportMessage() ;

        // The transport message takes the SOAP message's context, so it is routed to the same URI
        // and keeps the same fields.
        tMessage.setTransportContext(
                message.getTransportContext());

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
            Writer owriter =
                    new OutputStreamWriter(baos, "UTF-8");
            SoapMessageHelper.writeMessageBody(message, owriter);
            // OutputStreamWriter buffers characters, so without this flush the byte array could
            // miss the end of the body.
            owriter.flush();

            tMessage.getBody().setContent(baos.toByteArray());

            tMessage.getTransportContext().getFieldMap().put("http:version","HTTP/1.0");
            tMessage.getBody().setContentType("application/dime");
        } catch (IOException e) {
            // Serialization failures become unchecked, which is why both send methods can surface
            // RuntimeWrapException as well as IOException.
            throw new RuntimeWrapException(e);
        }

        //set the attachments
        tMessage.setAttachments(message.getAttachments());
        return tMessage;
    }

}
