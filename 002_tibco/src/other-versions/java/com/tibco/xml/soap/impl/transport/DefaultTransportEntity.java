/*
 * Holds one leaf MIME part of a SOAP transport message: its headers and its content, kept either
 * as a source stream or as a byte array. Reads go through a ProxyInputStream; setContentStream
 * retargets the current proxy instead of creating a new one. loadContent drains the source into
 * memory once and then deletes any spool file that DefaultEntityStore recorded through
 * setStoreLocation. The finalizer deletes that file if it was never loaded. Once content is
 * buffered, getContentStream hands out a fresh stream over the bytes on each call, so the content
 * can be read repeatedly.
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

/**
 * A basic Implementation of an Entity for a Soap Transport
 */
public class DefaultTransportEntity implements TransportEntity {
    
    public DefaultTransportEntity() {
        // Starts with an empty buffer, so content reads yield zero bytes without touching a
        // stream, and with length -1 to mark the size as unknown.
        m_entityInputStream = new ProxyInputStream(new EmptyInputStream());
        setContent(new byte[0]);
        contentLength = -1;
    }
    
    public DefaultTransportEntity(final MimePart part) {
        if (part instanceof ContainerMimePart) {
            // Only leaf parts can become an entity; a container is rejected with an unchecked
            // exception.
            throw new RuntimeException("nested multi-part mime not supported.");
        } else {
            // The proxy must exist before setContentStream runs, because that method retargets it.
            m_entityInputStream = new ProxyInputStream(new EmptyInputStream());
            setContentStream(part.getInputStream());
            setContentLocation(part.getLocation());
            setContentDescription(part.getDescription());
            setContentID(part.getId());
            setContentType(part.getType());
            contentLength = part.getLength();
            setAdditionalHeaders(part.getAllHeaders());
        }
    }
    
    public DefaultTransportEntity(final MimeInputPart part) {
        if (part instanceof ContainerMimePart) {
            throw new RuntimeException("nested multi-part mime not supported.");
        } else {
            m_entityInputStream = new ProxyInputStream(new EmptyInputStream());
            // Any non-container MimeInputPart is cast to MimeDataInputPart; another subtype fails
            // here with ClassCastException.
            MimeDataInputPart dPart = (MimeDataInputPart) part;
            setContentStream(dPart.getInputStream());
            setContentLocation(part.getHeaderString("content-location"));
            setContentDescription(part.getHeaderString("content-description"));
            setContentID(part.getHeaderString("content-id"));
            setContentType(part.getHeaderString("content-type"));
            contentLength = dPart.getContentLength();
            setAdditionalHeaders(part.getAllHeaders());
        }
    }
    
    public byte[] getContent() {
        // Buffering does not update contentLength, so getContentLength keeps reporting the length
        // taken from the part.
        loadContent();
        return m_data;
    }

    /**
     * Loads the entity data from the source input stream on demand. If the
     * data was kept in a store file, that file is removed afterwards.
     */
    public void loadContent() {
        // Runs once per source: after buffering, m_data is non-null and later calls return
        // immediately until setContentStream clears it again. Whatever copySilent copies becomes
        // the content.
        if (m_data == null) {
            ByteArrayOutputStream bArrOutStrm = new ByteArrayOutputStream();
            IOHelper.copySilent(m_sourceInputStream, bArrOutStrm);
            setContent(bArrOutStrm.toByteArray());
            
            // The spool file is removed as soon as its bytes are in memory; if delete fails or
            // closing throws, deletion is deferred to JVM exit. The field is then cleared so the
            // finalizer does not repeat the work.
            if (m_stored != null) {
                try {
                    m_sourceInputStream.close();
                    if (!m_stored.delete())
                        m_stored.deleteOnExit();
                } catch (IOException iOE) {
                    m_stored.deleteOnExit();
                }
                m_stored = null;
            }
        }
    }

    public void setContent(final byte[] contentBuffer) {
        m_data = contentBuffer;
    }
    
    public InputStream getContentStream() {
        if (m_data != null) {
            // While content is buffered, each call replaces the proxy with a new one starting at
            // byte 0; it is this newest proxy that a later setContentStream retargets.
            m_entityInputStream = new ProxyInputStream(new ByteArrayInputStream(m_data));
        }
        return m_entityInputStream;
    }

    public void setContentStream(final InputStream inputStream) {
        // Clearing m_data makes reads come from the new stream again and lets loadContent buffer
        // it afresh.
        m_sourceInputStream = inputStream;
        m_entityInputStream.setTargetInputStream(inputStream);
        m_data = null;
    }
    
    public long getContentLength() {
        return contentLength;
    }
    
    public String getContentType() {
        return m_contentType;
    }

    public void setContentType(final String contentType) {
        m_contentType = contentType;
    }
    
    public String getContentID() {
        return m_contentID;
    }
    
    public void setContentID(final String contentID) {
        m_contentID = contentID;
    }

    public String getContentLocation() {
        return m_contentLocation;
    }
    
    public void setContentLocation(final String location) {
        m_contentLocation = location;
    }

    public String getContentDescription() {
        return m_contentDescription;
    }
    
    public void setContentDescription(final String description) {
        m_contentDescription = description;
    }

    public Map getAdditionalHeaders() {
        // Created lazily, so callers can add headers even when none were taken from a part.
        if (m_additionalHeaderMap == null) {
            m_additionalHeaderMap = new HashMap();
        }
        return m_additionalHeaderMap;
    }
    
    public void setStoreLocation(final File file) {
        m_stored = file;
    }

    public File getStoreLocation() {
        return m_stored;
    }

    /**
     * Overriding finalizer.
     */
    @Override
    protected void finalize() throws Throwable {
        // Same cleanup as in loadContent, for entities whose spool file was never loaded into
        // memory.
        if (m_stored != null) {
            try {
                m_sourceInputStream.close();
                if (!m_stored.delete())
                    m_stored.deleteOnExit();
            } catch (IOException iOE) {
                m_stored.deleteOnExit();
            }
            m_stored = null;
        }
    }
    
    private void setAdditionalHeaders(final Map headers) {
        m_additionalHeaderMap = headers;
    }

    protected String m_contentType = "unknown/unknown";
    protected String m_contentID;
    protected String m_contentLocation;
    protected String m_contentDescription;
    
    /**
     * Package-visible and assigned only by the constructors; -1 means unknown, and setContent does
     * not change it.
     */
    long contentLength;
    protected byte[] m_data;
    protected InputStream m_sourceInputStream;
    protected ProxyInputStream m_entityInputStream;
    /**
     * Non-null means the source stream reads from this spool file and the file still has to be
     * deleted.
     */
    protected File m_stored;
    protected Map m_additionalHeaderMap;
}
