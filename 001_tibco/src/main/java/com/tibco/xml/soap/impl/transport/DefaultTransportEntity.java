/*
 * Holds one MIME part of a transport message, either as an in-memory byte array or as a source
 * stream read lazily. Content given as a stream stays unread until getContent or loadContent
 * copies it into memory; the backing file set by setStoreLocation, if any, is then deleted.
 * getContentStream returns a proxy that follows the source stream until the bytes are loaded, and
 * a fresh stream over those bytes afterwards. Type, id, location, description and extra headers
 * are plain properties that the constructors fill from the MIME part.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.io.EmptyInputStream;
import com.tibco.io.IOHelper;
import com.tibco.io.ProxyInputStream;
import com.tibco.net.mime.ContainerMimePart;
import com.tibco.net.mime.MimeDataInputPart;
import com.tibco.net.mime.MimeInputPart;
import com.tibco.net.mime.MimePart;
import com.tibco.xml.soap.api.transport.TransportEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DefaultTransportEntity implements TransportEntity {
	/**
	 * Null while the content exists only as m_sourceInputStream; once set, it is what getContent
	 * returns.
	 */
	protected byte[] m_data;
	protected ProxyInputStream m_entityInputStream;
	protected InputStream m_sourceInputStream;
	protected String m_contentType = "unknown/unknown";
	protected String m_contentID;
	protected String m_contentLocation;
	protected String m_contentDescription;
	protected Map m_additionalHeaderMap;
	/**
	 * File behind the source stream, if any; cleared after deletion so deletion happens once.
	 */
	protected File m_stored;
	/** -1 while the length is unknown. */
	long contentLength = -1;
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.soap.api.transport.TransportEntity#getContent()
	 */
	public byte[] getContent() {
		loadContent();
		return m_data;
	}
	
	public void loadContent() {
		// Loads at most once: after m_data is set, later calls do nothing until setContentStream
		// clears it again.
		if (m_data == null) {
			ByteArrayOutputStream temp = new ByteArrayOutputStream();
			IOHelper.copySilent(m_sourceInputStream, temp);
			setContent(temp.toByteArray());
			deleteStored();
		}
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setStoreLocation(File file) {
		m_stored = file;
	}

	private void deleteStored() {
		if (m_stored != null) {
			try {
				m_sourceInputStream.close();
				// If delete fails, or closing the stream throws, the file is instead scheduled for
				// removal when the JVM exits.
				if (!m_stored.delete())
					m_stored.deleteOnExit();
			} catch (IOException e) {
				m_stored.deleteOnExit();
			}
			m_stored = null;
		}
	}

	protected void finalize() throws Throwable {
		deleteStored();
	}
	
	public void setContent(byte[] content) {
		m_data = content;
	}	

	public InputStream getContentStream() {
		// Once the bytes are loaded, each call builds a new stream positioned at the first byte
		// and replaces the stored proxy.
		if (m_data != null) {
			m_entityInputStream = new ProxyInputStream(new ByteArrayInputStream(m_data));
		}
		return m_entityInputStream;
	}
	
	public void setContentStream(InputStream source) {
		m_sourceInputStream = source;
		// Needs m_entityInputStream to exist, which is why each stream-based constructor creates
		// it before calling this method.
		m_entityInputStream.setTargetInputStream(source);
		m_data = null;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.soap.api.transport.TransportEntity#getContentType()
	 */
	public String getContentType() {
		return m_contentType;
	}

	public void setContentType(String contentType) {
		m_contentType = contentType;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.soap.api.transport.TransportEntity#getContentID()
	 */
	public String getContentID() {
		return m_contentID;
	}

	public void setContentID(String contentID) {
		m_contentID = contentID;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.soap.api.transport.TransportEntity#getContentLocation()
	 */
	public String getContentLocation() {
		return m_contentLocation;
	}

	public void setContentLocation(String contentLocation) {
		m_contentLocation = contentLocation;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.soap.api.transport.TransportEntity#getContentDescription()
	 */
	public String getContentDescription() {
		return m_contentDescription;
	}

	public void setContentDescription(String contentDescription) {
		m_contentDescription = contentDescription;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.soap.api.transport.TransportEntity#getAdditionalHeaders()
	 */
	public Map getAdditionalHeaders() {
		// Created on first use, so callers get an empty map rather than null when none was set.
		if (m_additionalHeaderMap == null) {
			m_additionalHeaderMap = new HashMap();
		}
		return m_additionalHeaderMap;
	}

	private void setAdditionalHeaders(Map headers) {
		m_additionalHeaderMap = headers;
	}
	
	public DefaultTransportEntity() {
		m_entityInputStream = new ProxyInputStream(new EmptyInputStream());
		// Starts loaded with zero bytes, so getContent returns an empty array without reading the
		// absent source stream.
		setContent(new byte[]{});
	}
	
	public DefaultTransportEntity(MimePart part) {
		if (part instanceof ContainerMimePart) {
			throw new RuntimeException("nested multi-part mime not supported.");
		}
		m_entityInputStream = new ProxyInputStream(new EmptyInputStream());
		setContentStream(part.getInputStream());
		setContentLocation(part.getLocation());
		setContentDescription(part.getDescription());
		setContentID(part.getId());
		setContentType(part.getType());
		// Taken from the part; it stays -1 for entities built with the no-argument constructor.
		contentLength = part.getLength();
		setAdditionalHeaders(part.getAllHeaders());
	}
		
	public DefaultTransportEntity(MimeInputPart part) {
		if (part instanceof ContainerMimePart) {
			throw new RuntimeException("nested multi-part mime not supported.");
		}
		m_entityInputStream = new ProxyInputStream(new EmptyInputStream());
		// A non-container part must be a MimeDataInputPart or this cast throws ClassCastException;
		// headers are then read by their lowercase names.
		setContentStream(((MimeDataInputPart)part).getInputStream());
		setContentLocation(part.getHeaderString("content-location"));
		setContentDescription(part.getHeaderString("content-description"));
		setContentID(part.getHeaderString("content-id"));
		setContentType(part.getHeaderString("content-type"));
		contentLength = ((MimeDataInputPart)part).getContentLength();
		setAdditionalHeaders(part.getAllHeaders());
	}
	
}
