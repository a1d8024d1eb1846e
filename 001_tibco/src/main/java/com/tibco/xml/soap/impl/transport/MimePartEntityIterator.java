/*
 * Iterates the parts of a ContainerMimePart, wrapping each MimePart in a DefaultTransportEntity as
 * the BasicIterator base asks for the next element. The previously returned entity, starting with
 * an optional first entity from the constructor, has its content loaded before the container is
 * advanced. Removal is refused.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.net.mime.ContainerMimePart;
import com.tibco.net.mime.MimePart;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.BasicIterator;
import com.tibco.xml.soap.api.transport.TransportEntity;

import java.io.IOException;

/**
 * An Iterator that makes transport entities from mime parts in a
 * content part
 */
public class MimePartEntityIterator extends BasicIterator {
    protected ContainerMimePart m_containerPart;
    protected TransportEntity m_previousEntity;

    protected Object getNext() {
        if (m_previousEntity != null) {
            m_previousEntity.loadContent();
        }
        m_previousEntity = (TransportEntity) getNextPart();
        return m_previousEntity;
    }
    
    /**
     * Returns null once nextPart has no more parts. An IOException from the container is wrapped
     * in an unchecked exception because getNext cannot throw checked ones.
     */
    protected Object getNextPart() {
        try {
            MimePart part = m_containerPart.nextPart();
            if (part != null) {
                return new DefaultTransportEntity(part);
            }
            return null;
        } catch (IOException ioe) {
            throw new RuntimeWrapException(ioe);
        }
    }
    
    /**
     * remove() is not supported
     */
    public void remove() {
        throw new UnsupportedOperationException("remove not supported");
    }

    /**
     * Constructor
     */
    public MimePartEntityIterator(ContainerMimePart part) {
        this(part, null);
    }
    
    /**
     * Constructor
     */
    public MimePartEntityIterator(ContainerMimePart part, TransportEntity firstPart) {
        m_containerPart = part;
        m_previousEntity = firstPart;
    }
}
