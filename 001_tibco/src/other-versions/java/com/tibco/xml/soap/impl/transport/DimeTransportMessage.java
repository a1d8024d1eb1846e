/*
 * Holds a message as a body entity, an attachment iterator, a fault flag and a transport context.
 * setMimeContent fills the body and the attachments from a parsed MIME part.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.net.mime.ContainerMimePart;
import com.tibco.net.mime.MimePart;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportEntity;

import java.util.Iterator;

public class DimeTransportMessage {

	public TransportContext getTransportContext() {
		return m_transportContext;
	}

	public void setTransportContext(TransportContext transportContext) {
		m_transportContext = transportContext;
	}

	public boolean isFault() {
		return m_isFault;
	}

	public void setFault(boolean isFault) {
		m_isFault = isFault;
	}

	public TransportEntity getBody() {
		return m_message;
	}

	public void setBody(TransportEntity message) {
		m_message = message;
	}

	public Iterator getAttachments() {
		return m_attachments;
	}

	public void setAttachments(Iterator attachments) {
		m_attachments = attachments;
	}

	public void setMimeContent(MimePart mimeContent) {
		// A single part becomes the whole body, and any attachments already set are left as they
		// were.
		if (mimeContent instanceof ContainerMimePart == false) {
			setBody(new DefaultTransportEntity(mimeContent));
		} else {
			ContainerMimePart mimeContainer = (ContainerMimePart) mimeContent;
			Iterator it = new MimePartEntityIterator(mimeContainer);
			// The first entity from the container becomes the body. The iterator, now past that
			// entity, is kept so that its remaining entities are the attachments.
			setBody((TransportEntity) it.next());
			m_attachments = it;
		}
	}

	// //////
	// Ivars
	// //////
	protected TransportEntity m_message = new DefaultTransportEntity();
	protected Iterator m_attachments = Iterators.EMPTY;
	protected boolean m_isFault = false;

	protected TransportContext m_transportContext;
}
