package com.tibco.xml.soap.api.transport;

import com.tibco.net.mime.MimeInputPart;
import com.tibco.net.mime.MimePart;

import java.util.Iterator;

/**
 * Represents a message ready to be sent, or recently received. This is not a SOAP message. It may contain an XML entity or it may
 * contain MIME parts.
 *
 */
public interface TransportMessage {
    
    /**
     * The context carries the URL, SOAP action and driver used to send this message or to reply to
     * it.
     */
    TransportContext getTransportContext();
    
    void setTransportContext(TransportContext ctx);
    
    /**
     * Determines whether the message is a fault.
     * @return true if the message is fault.
     */
    boolean isFault();
    
    /**
     * Set the fault property on the message. 
     * @param isFault
     */
    void setFault(boolean isFault);
    
    /**
     * Set the MIME content of this message.
     * @param mp
     */
    void setMimeContent(MimePart mp);

    /**
     * Set an incoming, streaming MIME content of this message.
     * @param mp
     */
    void setMimeContent(MimeInputPart mp);
    
    /**
     * The main part.
     * @return The body part, which can often be part of a MIME message.
     */
    TransportEntity getBody();
    
    /**
     * Set the body on the transport message.
     * @param body
     */
    void setBody(TransportEntity body);
    
    /**
     * Get any attachments to the body.
     */
    Iterator getAttachments();
    
    /**
     * Attachments are passed as an Iterator, which can be walked only once, so collect them first
     * if they are needed twice.
     */
    void setAttachments(Iterator attachments);
    
    /**
     * Set the content boundary that MIME messages should use.
     * @param boundary
     */
    void setContentBoundary(String boundary);
    
    /**
     * Get the boundary that the resultant MIME message should use.
     */
    String getContentBoundary();
    
}
