package com.tibco.xml.soap.impl.transport;

import com.tibco.net.mime.ContainerMimePart;
import com.tibco.net.mime.MimePart;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.BasicIterator;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportEntityStore;

import java.io.File;
import java.io.IOException;

/**
 * Same buffering scheme as MimeInputPartEntityIterator, but reading from a ContainerMimePart.
 */
public class MimePartEntityIterator extends BasicIterator {
	protected ContainerMimePart	m_containerPart;
	//temp workaround for lack of remove function in iterator
	//cannot call next() until contents of Entity has been loaded into memory
	//(actually only need the headers)
	protected TransportEntity			m_previousEntity;
	protected TransportEntityStore m_entityStore;

	/**
	 * Construct a new entity iterator.
	 *
	 * @param containerPart		Container MIME part to extract entities from.
	 */
	public MimePartEntityIterator(ContainerMimePart containerPart) {
		this(containerPart, null);
	}

	/**
	 * Construct a new entity iterator.
	 *
	 * @param containerPart		Container MIME part to extract entities from.
	 * @param previousEntity	Entity to be buffered before the next part is read.
	 */
	public MimePartEntityIterator(ContainerMimePart containerPart, TransportEntity previousEntity) {
		this.m_containerPart = containerPart;
		this.m_previousEntity = previousEntity;
	}

	/*(non-Javadoc)
	 * @see com.tibco.util.coll.BasicIterator#getNext()
	 */
	protected Object getNext() {
		// Before the container advances, the entity returned by the last call has its content
		// buffered. Without a store this always happens in memory.
		if (m_previousEntity != null) {
			//ensure entity has buffered
			if (m_entityStore == null) {
				m_previousEntity.loadContent();
			}
			else {
				try {
					File storeFile = m_entityStore.store(m_previousEntity);
					// The store may decline an entity by returning null. In that case the content
					// is loaded into memory.
					if (storeFile == null) {
						m_previousEntity.loadContent();
					}
					else {
						long storeFileLength = storeFile.length();
						if (m_previousEntity instanceof DefaultTransportEntity) {
							((DefaultTransportEntity) m_previousEntity).setStoreLocation(storeFile);
							((DefaultTransportEntity) m_previousEntity).contentLength = storeFileLength;
						}
						// A file shorter than the threshold is read back into memory as well. For
						// example, with a threshold of 4096, a 100-byte file is loaded. Larger
						// files are served from the store location.
						if (storeFileLength < m_entityStore.getThreshold()) {
							m_previousEntity.loadContent();
						}
					}
				} catch (IOException e) {
					// If storing fails, the content is held in memory instead.
					m_previousEntity.loadContent();
				}
			}
		}
		// When the container has no more parts this is null, which both ends iteration and leaves
		// nothing to buffer.
		m_previousEntity = (TransportEntity) getNextPart();
		return m_previousEntity;
	}

	protected Object getNextPart()
	{
		try {
			MimePart nextPart = m_containerPart.nextPart();
			return (null == nextPart) ? null : new DefaultTransportEntity(nextPart);
		} catch (IOException e) {
			throw new RuntimeWrapException(e);
		}
	}

	/*(non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException("remove not supported");
	}

	/**
	 * Sets the entity store to be used to spool large entities to disk.
	 * @param	entityStore The entity store.
	 */
	public void setEntityStore(TransportEntityStore entityStore) {
		this.m_entityStore = entityStore;
	}

}
