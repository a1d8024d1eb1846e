package com.tibco.xml.soap.api;

import com.tibco.xml.soap.api.data.HRefCursorResolver;
import com.tibco.xml.soap.api.transport.TransportContext;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Interface to be implemented by SOAP message implementations.
 *  
 *
 */
public interface SoapMessage {
    
    /**
     * Synthetic name for the SOAP version.
     */
    public static final String SOAP_SYNTHETIC_VERSION = "soap:version";
    
    public TransportContext getTransportContext();
    
    /**
     * createFaultMessage sets a context here before it reads the context's field map.
     */
    public void setTransportContext(TransportContext ctx);
    
    public String getVersion();
    
    public void setVersion(String version);
    
    public boolean isFault();
    
    /** Elements of soap:Header */
    public List getSoapHeaderBlocks();
    
    /** Children of soap:Body */
    public List getSoapBodyBlocks();
    
    /**
     * Attachments are passed as an Iterator. It can be walked only once, so a caller needing them
     * twice must collect them first.
     */
    public Iterator getAttachments();
    
    public void setAttachments(Iterator attachments);
    
    public Map getHeaderDeclaredNamespaces();
    
    /**
     * createFaultMessage builds its Fault element with this map, so namespaces declared on the
     * body are visible to it.
     */
    public Map getBodyDeclaredNamespaces();
    
    /**
     * Get attributes on envelope.
     * @return The attributes on the envelope.
     */
    public Map getEnvelopeAttributes();
    
    /**
     * Get attributes on header.
     * @return The attributes on the header.
     */
    public Map getHeaderAttributes();
    
    /**
     * Get attributes on a separated body.
     * @return The attributes on the body.
     */
    public Map getBodyAttributes();
    
    /**
     * Get hrefresolver to use to resolve any hrefs.
     */
    public HRefCursorResolver getHRefResolver();
    
}
