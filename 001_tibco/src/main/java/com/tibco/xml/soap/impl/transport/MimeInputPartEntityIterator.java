/*
 * Walks the parts of a MIME container one at a time, wrapping each in a DefaultTransportEntity.
 * Before it reads the next part, it settles the content of the entity it returned last. With no
 * entity store, that content is loaded into memory. With a store, the content is persisted to a
 * file, and it is also loaded into memory when the file is under the store's threshold or when
 * storing fails. setEntityStore must be called before iteration starts for every entity to go
 * through the store.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.net.mime.MimeContainerInputPart;
import com.tibco.net.mime.MimeInputPart;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.BasicIterator;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportEntityStore;

import java.io.File;
import java.io.IOException;

/**
 * This class implements an iterator of entities exposed by a MimeContainerInputPart.
 */
public class MimeInputPartEntityIterator extends BasicIterator {

    protected MimeContainerInputPart m_containerPart;

    /**
     * Entity returned by the last getNext call, or supplied by the constructor; its content is
     * settled at the start of the next call.
     */
    protected TransportEntity m_previousEntity;

    protected TransportEntityStore m_entityStore;
    
    /**
     * Constructor
     * @param part MimeContainerInputPart
     */
    public MimeInputPartEntityIterator(MimeContainerInputPart part) {
        // With no previous entity, the first getNext reads the first part without settling
        // anything.
        this(part, null);
    }
    /**
     * Constructor
     * @param part MimeContainerInputPart
     * @param previousEntity TransportEntity
     */
    public MimeInputPartEntityIterator(MimeContainerInputPart part,
            TransportEntity previousEntity) {
        m_containerPart = part;
        m_previousEntity = previousEntity;
    }

    /**
     * Sets the entity store that is to be used in order to persist the
     * entity data before moving on to the next entity.
     * @param entityStore TransportEntityStore
     */
    public void setEntityStore(TransportEntityStore entityStore) {
        m_entityStore = entityStore;
    }
    
    /**
     * Returns the next TransportEntity item
     * @return Object
     */
    protected Object getNext() {
        if (m_previousEntity != null) {
            // Without a store, all content is kept in memory.
            if (m_entityStore == null) {
                m_previousEntity.loadContent();
            }
            else {
                java.io.File storedEntity;
                try {
                    storedEntity = m_entityStore.store(m_previousEntity);
                    // A null file means the store did not persist this entity, so its content is
                    // kept in memory instead.
                    if (storedEntity == null) {
                        m_previousEntity.loadContent();
                    }
                    else {
                        long entityLen = storedEntity.length();
                        // Only DefaultTransportEntity records its store location and length; other
                        // entity types are only loaded or left as they are.
                        if (m_previousEntity instanceof DefaultTransportEntity) {
                            ((DefaultTransportEntity) m_previousEntity).setStoreLocation(storedEntity);
                            ((DefaultTransportEntity) m_previousEntity).contentLength = entityLen;
                        }
                        
                        // For example, with a threshold of 1024, a 300-byte file is also loaded
                        // into memory, while a 5000-byte file stays only in the store.
                        if (entityLen < m_entityStore.getThreshold()) {
                            m_previousEntity.loadContent();
                        }
                    }
                }
                catch (IOException e) {
                    // A failed store falls back to loading the content into memory rather than
                    // dropping it.
                    m_previousEntity.loadContent();
                }
            }
        }

        // This becomes the entity settled on the next call; it is null once the parts run out, so
        // the next call settles nothing.
        m_previousEntity = (TransportEntity) getNextPart();

        return m_previousEntity;
    }

    protected Object getNextPart() {
        try {
            MimeInputPart inPart = m_containerPart.nextPart();

            // return null if there are no more parts
            if (inPart == null) {
                return null;
            } else {
                return new DefaultTransportEntity(inPart);
            }
        } catch (IOException e) {
            // Read failures surface unchecked, because neither this method nor getNext declares
            // IOException.
            throw new RuntimeWrapException(e);
        }
    }

    /**
     * Remove operation is not supported
     * @exception UnsupportedOperationException when called
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove not supported");
    }
}
