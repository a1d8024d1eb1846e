/*
 * Turns the parts of a MIME container input part into transport entities, one per call, each
 * wrapped in a DefaultTransportEntity and handed out through the BasicIterator base. Before the
 * container is asked for the next part, the entity handed out last is told to load its content, so
 * the container only moves on once that entity has been loaded. Removal is refused.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.net.mime.MimeContainerInputPart;
import com.tibco.net.mime.MimeInputPart;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.BasicIterator;
import com.tibco.xml.soap.api.transport.TransportEntity;

import java.io.IOException;

/**
 * An Iterator that makes transport entities from mime parts in a
 * content part
 */
public class InputPartEntityIterator extends BasicIterator {
    protected MimeContainerInputPart containerPart;
    protected TransportEntity previousEntity;

    /**
     * The entity loaded first may be the one given to the constructor. A null result means the
     * container had no more parts.
     */
    protected Object getNext() {
        if (previousEntity != null) {
            previousEntity.loadContent();
        }
        previousEntity = (TransportEntity) getNextPart();
        return previousEntity;
    }
    
    protected Object getNextPart() {
        try {
            MimeInputPart part = containerPart.nextPart();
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
    public InputPartEntityIterator(MimeContainerInputPart part) {
        this(part, null);
    }
    
    /**
     * Constructor
     */
    public InputPartEntityIterator(MimeContainerInputPart part, TransportEntity firstPart) {
        containerPart = part;
        previousEntity = firstPart;
    }
}
