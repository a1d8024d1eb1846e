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
 * Wraps each part of the container in a DefaultTransportEntity, one part per call. Iteration ends
 * when nextPart() returns null.
 */
public class MimeInputPartEntityIterator extends BasicIterator {
	protected MimeContainerInputPart	m_containerPart;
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
	public MimeInputPartEntityIterator(MimeContainerInputPart containerPart) {
		this(containerPart, null);
	}

	/**
	 * Construct a new entity iterator.
	 *
	 * @param containerPart		Container MIME part to extract entities from.
	 * @param previousEntity	Entity to be buffered before the next part is read.
	 */
	public MimeInputPartEntityIterator(MimeContainerInputPart containerPart, TransportEntity previousEntity) {
		this.m_containerPart = containerPart;
		this.m_previousEntity = previousEntity;
	}

	/**
	 * Sets the entity store to be used to spool large entities to disk.
	 * @param	entityStore The entity store.
	 */
	public void setEntityStore(TransportEntityStore entityStore) {
		this.m_entityStore = entityStore;
	}


	/*(non-Javadoc)
	 * @see com.tibco.util.coll.BasicIterator#getNext()
	 */
	protected Object getNext() {
		// The entity handed out last is buffered, in memory or through the store, before the
		// container moves on. It is null on the first call unless one was passed to the
		// constructor.
		if (m_previousEntity != null) {
			//ensure entity has buffered
			if (m_entityStore == null) {
				m_previousEntity.loadContent();
			}
			else {
				try {
					File storeFile = m_entityStore.store(m_previousEntity);
					// A null file means the store did not spool this entity, so its content is
					// held in memory instead.
					if (storeFile == null) {
						m_previousEntity.loadContent();
					}
					else {
						long storeFileLength = storeFile.length();
						if (m_previousEntity instanceof DefaultTransportEntity) {
							((DefaultTransportEntity) m_previousEntity).setStoreLocation(storeFile);
							((DefaultTransportEntity) m_previousEntity).contentLength = storeFileLength;
						}
						// Spooled files below the threshold are also read back into memory. For
						// example, with a threshold of 1024, a 500-byte file is loaded and a
						// 2048-byte file stays on disk. Only a DefaultTransportEntity records the
						// file location and length.
						if (storeFileLength < m_entityStore.getThreshold()) {
							m_previousEntity.loadContent();
						}
					}
				} catch (IOException e) {
					// fall back to load the content.
					m_previousEntity.loadContent();
				}
			}
		}
		// A null part ends iteration and also clears m_previousEntity, so a further call buffers
		// nothing.
		m_previousEntity = (TransportEntity) getNextPart();
		return m_previousEntity;
	}

	protected Object getNextPart()
	{
		try {
			MimeInputPart nextPart = m_containerPart.nextPart();
			return (null == nextPart) ? null : new DefaultTransportEntity(nextPart);
		} catch (IOException e) {
			// getNext declares no checked exceptions, so read failures are rethrown unchecked.
			throw new RuntimeWrapException(e);
		}
	}

	/*(non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException("remove not supported");
	}

}
