/*
 * Holds one SOAP message in memory, together with its transport context, envelope version,
 * attachments and, when parsed, the root node. The getters hand back the live header and body
 * lists and the namespace and attribute maps, so callers add blocks and entries to them directly.
 * The constructors bind one prefix to the version URI in both the header and body namespace maps
 * before setting the version.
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

public class DefaultSoapMessage
        implements SoapMessage {
    /**
     * The context for this message's transport.
     */
    protected TransportContext m_transportContext;

    /**
     * The SOAP version to be currently used for this message.
     */
    protected String m_version = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * The message attachments
     */
    protected Iterator m_attachments = Iterators.EMPTY;

    /**
     * The SOAP headers
     */
    protected List m_headerList = new ArrayList();

    /**
     * The SOAP body contents
     */
    protected List m_bodyList = new ArrayList();

    /**
     * Namespaces declared for the header, keyed by prefix
     */
    protected Map m_headerNamespacesMap = new HashMap();

    /**
     * Namespaces declared for the body, keyed by prefix
     */
    protected Map m_bodyNamespacesMap = new HashMap();

    /**
     * Created lazily by getHRefResolver and then reused for the life of the message.
     */
    protected HRefCursorResolver m_hrefResolver;

    private Map envelopeAttributes = new HashMap();
    private Map headerAttributes = new HashMap();
    private Map bodyAttributes = new HashMap();

    /**
     * If this is a message which was parsed by a parser then this is the
     * root node of the parsed message.
     */
    protected XiNode m_parsedMessageNode;

    public TransportContext getTransportContext() {
            return m_transportContext;
    }

    public void setTransportContext(TransportContext tctx) {
            m_transportContext = tctx;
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

    public void setAttachments(Iterator attachments) {
        m_attachments = attachments;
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

    public HRefCursorResolver getHRefResolver() {
        // Built on first request with this message as its source, then cached in the field for
        // later calls.
        if (m_hrefResolver == null) {
            m_hrefResolver = new SoapMessageHRefResolver(this);
        }
        return m_hrefResolver;
    }

    public XmlCursor getParsedMessageNodeCursor() {
        // Messages built in code rather than by a parser have no root node, so callers get null
        // instead of a cursor. Otherwise a new cursor is made on each call.
        if (m_parsedMessageNode == null) {
            return null;
        }
        return new XmlCursor4XiNode(m_parsedMessageNode);
    }

    public void setParsedMessageNode(XiNode node) {
        this.m_parsedMessageNode = node;
    }

    public DefaultSoapMessage() {
        // Chains through the one-argument constructor, giving the SOAP 1.1 envelope URI bound to
        // the prefix SOAP-ENV.
        this("http://schemas.xmlsoap.org/soap/envelope/");
    }

    public DefaultSoapMessage(String version) {
        this(version, "SOAP-ENV");
    }

    public DefaultSoapMessage(String version, String pfx) {
        // Both namespace maps get the same entry, so with the defaults SOAP-ENV is mapped to the
        // version URI in the header and body alike.
        m_headerNamespacesMap.put(pfx, version);
        m_bodyNamespacesMap.put(pfx, version);
        setVersion(version);
    }

}
