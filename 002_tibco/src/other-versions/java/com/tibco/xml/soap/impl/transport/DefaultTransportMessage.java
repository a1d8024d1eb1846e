/*
 * Models a SOAP transport message: transport context, fault flag, body entity, attachment iterator
 * and multipart boundary string. Both setMimeContent overloads split a MIME tree the same way. A
 * leaf part becomes the body; for a container, an entity iterator yields the body first and keeps
 * the remaining entities as attachments. The iterator is given the context's entity store before
 * the first entity is drawn, so for containers the transport context must be set beforehand.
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

/**
 * A basic implementation for a Soap TransportMessage
 */
public class DefaultTransportMessage implements TransportMessage {
    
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
     */
    public void setMimeContent(final MimePart in) {
        if (!(in instanceof ContainerMimePart)) {
            setBody(new DefaultTransportEntity(in));
        } else {
            final ContainerMimePart cont = (ContainerMimePart) in;
            Iterator itor = new MimePartEntityIterator(cont);
            MimePartEntityIterator miMPEI = (MimePartEntityIterator) itor;
            // Requires setTransportContext to have been called, or this line throws
            // NullPointerException. The store is attached before next() so that it is already in
            // place when the body entity is produced.
            miMPEI.setEntityStore(m_transportContext.getEntityStore());
            setBody((TransportEntity) itor.next());
            m_attachments = itor;
        }
    }


    /**
     * Set MIME content.  Used to pick the Content and Attachments from a
     * MimePart hierarchy.
     */
    public void setMimeContent(final MimeInputPart in) {
        // Containers go through the entity iterator; any other part must be a MimeDataInputPart,
        // or the cast below fails.
        if (in instanceof MimeContainerInputPart) {
            final MimeContainerInputPart cont = (MimeContainerInputPart) in;
            Iterator itor = new MimeInputPartEntityIterator(cont);
            // The store is attached only when the iterator's class passes the reflective
            // getEntityStore check, and only then is the context read; otherwise entities are
            // produced without a store.
            if (EntityStoreCompatibility.checkEntityStoreCompatibility(itor.getClass()))
                ((MimeInputPartEntityIterator) itor).setEntityStore(m_transportContext.getEntityStore());
            setBody((TransportEntity) itor.next());
            m_attachments = itor;
        } else {
            setBody(new DefaultTransportEntity((MimeDataInputPart) in));
        }
    }


    public void setAttachments(final Iterator itor) {
        m_attachments = itor;
    }

    public String getContentBoundary() {
        return m_contentBoundary;
    }
    
    public void setContentBoundary(final String boundary) {
        m_contentBoundary = boundary;
    }
    
    protected TransportContext m_transportContext;
    protected TransportEntity m_message = new DefaultTransportEntity();
    protected Iterator m_attachments = Iterators.EMPTY;    
    protected boolean m_isFault = false;
    /**
     * Null until set; nothing in this class derives it from the MIME content.
     */
    protected String m_contentBoundary = null;
}
