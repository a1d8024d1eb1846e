/*
 * Transport-level SOAP message made of a context, one body entity, an iterator of attachment
 * entities, a fault flag and a MIME boundary. A new message has an empty body, no attachments, no
 * context and no fault. setMimeContent fills body and attachments from a parsed MIME part, taking
 * a multipart container's first part as the body.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.net.mime.ContainerMimePart;
import com.tibco.net.mime.MimeContainerInputPart;
import com.tibco.net.mime.MimeDataInputPart;
import com.tibco.net.mime.MimeInputPart;
import com.tibco.net.mime.MimePart;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.util.Iterator;

public class DefaultTransportMessage implements TransportMessage {

    protected TransportContext m_transportContext;
    protected TransportEntity m_message;
    /**
     * getAttachments returns this same iterator each time, so entries consumed by one caller are
     * not seen by the next.
     */
    protected Iterator m_attachments;
    protected boolean m_isFault;
    /**
     * Null until set; it stays null for a default message.
     */
    protected String m_contentBoundary;

    public DefaultTransportMessage() {
        m_message = new DefaultTransportEntity();
        m_attachments = Iterators.EMPTY;
        m_isFault = false;
        m_contentBoundary = null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.api.transport.TransportMessage#getTransportContext()
     */
    public TransportContext getTransportContext() {
        return m_transportContext;
    }

    public void setTransportContext(TransportContext transportContext) {
        m_transportContext = transportContext;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.api.transport.TransportMessage#isFault()
     */
    public boolean isFault() {
        return m_isFault;
    }

    public void setFault(boolean isFault) {
        m_isFault = isFault;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.api.transport.TransportMessage#getBody()
     */
    public TransportEntity getBody() {
        return m_message;
    }

    public void setBody(TransportEntity source) {
        m_message = source;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.api.transport.TransportMessage#getAttachments()
     */
    public Iterator getAttachments() {
        return m_attachments;
    }

    public void setAttachments(Iterator source) {
        m_attachments = source;
    }

    public void setMimeContent(MimePart part) {
        // A single part becomes the whole body, and the attachments iterator is left as it was.
        if (!(part instanceof ContainerMimePart)) {
            setBody(new DefaultTransportEntity(part));
        } else {
            ContainerMimePart containerPart = (ContainerMimePart)part;
            Iterator parts = new MimePartEntityIterator(containerPart);
            // first part is the body, the rest are attachments
            setBody((TransportEntity)parts.next());
            // The same iterator, already advanced past the body, now yields only the remaining
            // parts as attachments.
            m_attachments = parts;
        }
    }
    
    public void setMimeContent(MimeInputPart part) {
        if (!(part instanceof MimeContainerInputPart)) {
            // A non-container input part must be a MimeDataInputPart for this cast to succeed.
            setBody(new DefaultTransportEntity((MimeDataInputPart)part));
        } else {
            MimeContainerInputPart containerPart = (MimeContainerInputPart)part;
            Iterator parts = new InputPartEntityIterator(containerPart);
            // first part is the body, the rest are attachments
            setBody((TransportEntity)parts.next());
            m_attachments = parts;
        }
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.soap.api.transport.TransportMessage#getContentBoundary()
     */
    public String getContentBoundary() {
        return m_contentBoundary;
    }
    
    public void setContentBoundary(String contentBoundary) {
        m_contentBoundary = contentBoundary;
    }

}
