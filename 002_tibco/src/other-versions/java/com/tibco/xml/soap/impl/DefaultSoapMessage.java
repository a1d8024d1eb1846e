/*
 * Holds one SOAP envelope in memory: its version namespace, header and body block lists, declared
 * namespaces, attribute maps, attachments, transport context and the node it was parsed from. The
 * getters return the live collections rather than copies, so callers such as
 * DefaultSoapApplication build replies by adding blocks straight into these lists.
 */
package com.tibco.xml.soap.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.HRefCursorResolver;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.data.SoapMessageHRefResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultSoapMessage implements SoapMessage {
    protected TransportContext m_transportContext;
    /**
     * The version is the SOAP envelope namespace string itself; every constructor overwrites this
     * default through setVersion.
     */
    protected String m_version = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * Starts as an empty iterator so getAttachments is non-null until replaced; being an iterator,
     * it can be walked only once.
     */
    protected Iterator m_attachments = Iterators.EMPTY;
    protected List m_headerList = new ArrayList();
    protected List m_bodyList = new ArrayList();
    /**
     * Prefix to namespace URI; each constructor seeds both maps with the SOAP envelope prefix.
     */
    protected Map m_headerNamespacesMap = new HashMap();
    protected Map m_bodyNamespacesMap = new HashMap();
    protected HRefCursorResolver m_hrefResolver;
    private Map envelopeAttributes = new HashMap();
    private Map headerAttributes = new HashMap();
    private Map bodyAttributes = new HashMap();
    /**
     * The parsed message document this SoapMessage instance was created from.
     */
    protected XiNode m_parsedMessageNode;

    public DefaultSoapMessage() {
        this("http://schemas.xmlsoap.org/soap/envelope/");
    }

    /**
     * Uses the "SOAP-ENV" prefix for the given envelope namespace.
     */
    public DefaultSoapMessage(String soapNamespace) {
        this(soapNamespace, "SOAP-ENV");
    }

    /**
     * The same prefix binding goes into both the header and body maps, and the namespace also
     * becomes the version.
     */
    public DefaultSoapMessage(String soapNamespace, String soapNamespacePrefix) {
        m_headerNamespacesMap.put(soapNamespacePrefix, soapNamespace);
        m_bodyNamespacesMap.put(soapNamespacePrefix, soapNamespace);
        setVersion(soapNamespace);
    }

    public TransportContext getTransportContext() {
        return m_transportContext;
    }

    public void setTransportContext(TransportContext transportContext) {
        m_transportContext = transportContext;
    }

    public String getVersion() {
        return m_version;
    }

    public void setVersion(String version) {
       m_version = version;
    }

    public boolean isFault() {
        return SoapMessageHelper.isFault(this);
    }

    public List getSoapHeaderBlocks() {
        return m_headerList;
    }

    public List getSoapBodyBlocks() {
        return m_bodyList;
    }

    public Iterator getAttachments() {
        return m_attachments;
    }

    public void setAttachments(Iterator iterator) {
        m_attachments = iterator;
    }

    public Map getHeaderDeclaredNamespaces() {
        return m_headerNamespacesMap;
    }

    public Map getBodyDeclaredNamespaces() {
        return m_bodyNamespacesMap;
    }

    public Map getEnvelopeAttributes() {
        return envelopeAttributes;
    }

    public Map getHeaderAttributes() {
        return headerAttributes;
    }

    public Map getBodyAttributes() {
        return bodyAttributes;
    }

    /**
     * Created on first request and cached, so every later call returns the same resolver bound to
     * this message.
     */
    public HRefCursorResolver getHRefResolver() {
        if (null == m_hrefResolver) {
            m_hrefResolver = new SoapMessageHRefResolver(this);
        }
        return m_hrefResolver;
    }

    /**
     * Returns null when no parsed node was set; otherwise a fresh cursor on each call.
     */
    public XmlCursor getParsedMessageNodeCursor() {
        if (null == m_parsedMessageNode) return null;
        return new XmlCursor4XiNode(m_parsedMessageNode);
    }

    public void setParsedMessageNode(XiNode node) {
        m_parsedMessageNode = node;
    }
}
