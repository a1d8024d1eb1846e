package com.tibco.xml.soap.helpers;

import com.tibco.net.dime.DimeMessage;
import com.tibco.net.dime.MutableDimeMessage;
import com.tibco.net.dime.MutableDimeRecord;
import com.tibco.net.dime.impl.DefaultDimeMessage;
import com.tibco.net.dime.impl.DefaultDimeRecord;
import com.tibco.net.dime.impl.DimeInputStream;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class DimeHelper {

    private static final int BUFFER_SIZE = 1024;

    /** Get total byte length of a DimeMessage
     *
     * @param message A precreated DimeMessage
     * @return total length of Dime message in bytes
     */
    public static int getDimeMessageLength(DimeMessage message) throws IOException {
        // Counts the bytes that writeDimeMessage writes: headers, options, ids, types and payloads
        // with their padding.
        int length = 0;
        InputStream dimeInputStream = new DimeInputStream(message);
        byte[] bytes = new byte[BUFFER_SIZE];
        for (int bytesRead; (bytesRead = dimeInputStream.read(bytes)) > 0;) {
            length += bytesRead;
        }
        return length;
    }
    
    /** Method to write a Dime Message to an output stream
     * 
     * @param message A precreated DimeMessage
     * @param out OutputStream to write the message to
     * @throws IOException
     */
    public static void writeDimeMessage(DimeMessage message,OutputStream out) throws IOException {
        // A null stream or message writes nothing and raises no error.
        if (out == null || message == null) { return;}
        InputStream dimeInputStream = new DimeInputStream(message);
        byte[] bytes = new byte[BUFFER_SIZE];
        boolean done = false;
        while (!done) {
            // Reading stops on the first read that returns 0 or -1. The stream is flushed then but
            // not closed.
            int bytesRead = dimeInputStream.read(bytes);
            if (bytesRead > 0) {
                out.write(bytes, 0, bytesRead);
            } else {
                done = true;
                out.flush();
            }
        }
    }

    
    /** Create a DimeMessage from a transport message and its attachments
     *  
     * @param message Input transport message
     * @return DimeMessage constructed from the message body and attachments
     */
    public static DimeMessage createDimeMessage(TransportMessage message) {
        MutableDimeMessage dimeMessage = new DefaultDimeMessage();

        // Required SOAP part, payload type given as a URI
        MutableDimeRecord record = new DefaultDimeRecord();
        byte[] bytes = message.getBody().getContent();
        record.setPayload(bytes);
        record.setPayloadType("http://schemas.xmlsoap.org/soap/envelope/");
        // Payload type type 2 marks the type as a URI. The attachments below use 1 for media
        // types.
        record.setPayloadTypeType(2);
        dimeMessage.addRecord(record);

        // Add attachments, payload types given as media types
        for (Iterator attachments = message.getAttachments(); attachments.hasNext();) {
            TransportEntity entity =
                (TransportEntity) attachments.next();
            record = new DefaultDimeRecord();
            bytes = entity.getContent();
            record.setPayload(bytes);
            // Each attachment keeps its content id as the payload id, so references from the SOAP
            // body still resolve.
            record.setPayloadId(entity.getContentID());
            record.setPayloadType(entity.getContentType());
            record.setPayloadTypeType(1);
            dimeMessage.addRecord(record);
        }
        return dimeMessage;
    }



}
