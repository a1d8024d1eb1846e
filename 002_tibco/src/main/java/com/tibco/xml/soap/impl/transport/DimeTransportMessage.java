/*
 * Carries one SOAP message over the transport: the transport context, a fault flag, a body entity
 * and an iterator of attachment entities. setMimeContent splits a MIME tree into body and
 * attachments. A leaf part becomes the body; for a container, the first entity becomes the body
 * and the remaining ones stay in the iterator. Defaults are an empty body entity, an empty
 * attachment iterator and no fault.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.net.mime.ContainerMimePart;
import com.tibco.net.mime.MimePart;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportEntity;

import java.util.Iterator;

/**
 * A basic implementation for a Soap TransportMessage
 *
 */
public class DimeTransportMessage {
    
    public TransportContext getTransportContext() {
        return m_transportContext;
    }
    
    public void setTransportContext(final TransportContext context) {
        m_transportContext = context;
    }

    public boolean isFault() {
        return m_isFault;
    }
    
    public void setFault(final boolean status) {
        m_isFault = status;
    }

    public TransportEntity getBody() {
        return m_message;
    }

    public void setBody(final TransportEntity message) {
        m_message = message;
    }

    public Iterator getAttachments() {
        // The stored iterator itself is returned, so walking it once consumes the attachments for
        // every caller.
        return m_attachments;
    }

    /**
     * Set MIME content.  Used to pick the Content and Attachments from a
     * MimePart hierarchy.
     * 
     */
    public void setMimeContent(final MimePart in) {
        if (!(in instanceof ContainerMimePart)) {
            setBody(new DefaultTransportEntity(in));
        } else {
            final ContainerMimePart cont = (ContainerMimePart) in;
            final Iterator itor = new MimePartEntityIterator(cont);
            // The first entity drawn becomes the body, and the iterator is kept positioned after
            // it so it yields only the attachments.
            setBody((TransportEntity) itor.next());
            m_attachments = itor;
        }
    }

    public void setAttachments(final Iterator itor) {
        m_attachments = itor;
    }

    
    protected TransportContext m_transportContext;
    protected TransportEntity m_message = new DefaultTransportEntity();
    protected Iterator m_attachments = Iterators.EMPTY;    
    protected boolean m_isFault = false;
    
    

}
