/*
 * Dispatches incoming SOAP messages to registered Soaplets. A handler is looked up first by the
 * element's full qualified name, then by its namespace alone, then by SOAPAction string, and last
 * by a catch-all entry keyed with two nulls. processMessage drives the flow: it decides whether
 * this node acts as an intermediary, checks mustUnderstand headers (and, at an endpoint, the
 * body), and lets each in-role header's Soaplet process it. It then either forwards the body
 * blocks to a relay target or hands the body to its Soaplet. A SoapFaultException raised along the
 * way becomes a fault reply sent through a DefaultSoapletFinisher. The registries and the role set
 * are synchronized collections shared by registration calls and dispatch.
 */
package com.tibco.xml.soap.impl;

import com.tibco.util.Pair;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.XmlCursor4XiNode;
import com.tibco.xml.soap.api.ObjectSoaplet;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.Soaplet;
import com.tibco.xml.soap.api.SoapletApplication;
import com.tibco.xml.soap.api.SoapletFinisher;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.fault.MustUnderstandFaultException;
import com.tibco.xml.soap.impl.fault.SenderFaultException;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A default SOAP application that can be registered with a SOAP driver. This class allows user applications
 * to register Soaplets with the SOAP driver to handle incoming messages. It can register a Soaplet to handle
 * messages by topmost qname or by SOAPAction string. Incoming messages are dispatched to a Soaplet whose topmost
 * qname or SOAPAction matches that of the incoming message.
 */
public class DefaultSoapApplication implements SoapletApplication {

    /**
     * Keys are Pair(namespace, localName). Pair(ns, null) matches a whole namespace, and
     * Pair(null, null) holds the catch-all Soaplet used when nothing else matches.
     */
    protected Map m_soapletQNameRegistry = Collections.synchronizedMap(new HashMap());
    /**
     * Keys are SOAPAction strings; a null action is stored and removed under "" so register and
     * unregister agree.
     */
    protected Map m_soapletActionRegistry = Collections.synchronizedMap(new HashMap());
    /**
     * Role URIs this node plays, which inRoleSet consults to decide which headers are addressed
     * here; getRoleSet returns this live set, so callers add roles by mutating it.
     */
    protected Set m_roleSet = Collections.synchronizedSet(new HashSet());
    protected DefaultSoapDriver m_driver;

    public DefaultSoapApplication() {
    }

    public DefaultSoapApplication(DefaultSoapDriver driver) {
        m_driver = driver;
    }

    public Set getRoleSet() {
        return m_roleSet;
    }

    /**
     * A null qname registers the catch-all under Pair(null, null); registering again under the
     * same key replaces the earlier Soaplet.
     */
    public void registerSoaplet(ExpandedName qname, Soaplet soaplet)
    {
        Pair key ;
        if (null == qname) {
            key = new Pair(null, null);
        } else {
            key = new Pair(qname.getNamespaceURI(), qname.getLocalName());
         }
        m_soapletQNameRegistry.put(key, soaplet);
    }

    /**
     * The key has a null local name, so it matches any element in this namespace that lacks an
     * exact qname entry; null is refused because Pair(null, null) is the catch-all key.
     */
    public void registerSoaplet(String namespace, Soaplet soaplet) {
        if (null == namespace) {
            throw new IllegalArgumentException("null namespace not allowed");
        }
        Pair key = new Pair(namespace, null);
        m_soapletQNameRegistry.put(key, soaplet);
    }

    /**
     * ObjectSoaplet is wrapped in ObjectAdapterSoaplet so the registries hold only Soaplet values
     * and dispatch never has to tell the two kinds apart.
     */
    public void registerSoaplet(ExpandedName qname, ObjectSoaplet soaplet)
    {
        registerSoaplet(qname, new ObjectAdapterSoaplet(soaplet));
    }

    public void registerSoaplet(String namespace, ObjectSoaplet soaplet) {
        registerSoaplet(namespace, new ObjectAdapterSoaplet(soaplet));
    }

    /**
     * The key must be built exactly as registerSoaplet(ExpandedName, ...) builds it, including the
     * null-qname catch-all case, or the remove finds nothing.
     */
    public void unregisterSoaplet(ExpandedName qname) {
        Pair key ;
        if (null == qname) {
            key = new Pair(null, null);
        } else {
            key = new Pair(qname.getNamespaceURI(), qname.getLocalName());
         }
        m_soapletQNameRegistry.remove(key);
    }

    public void unregisterSoaplet(String namespace) {
        if (null == namespace) {
            throw new IllegalArgumentException("null namespace not allowed");
        }
        Pair key = new Pair(namespace, null);
        m_soapletQNameRegistry.remove(key);
    }

    /**
     * Mapping null to "" lets a null action be registered, but lookups with a null action skip
     * this registry (see getSoaplet(String)), so such an entry is reached only when the incoming
     * action is "".
     */
    public void registerSoapletAction(String soapAction, Soaplet soaplet)
    {
        if (null == soapAction) {
            soapAction = "";
        }
        m_soapletActionRegistry.put(soapAction, soaplet);
    }

    public void registerSoapletAction(String soapAction, ObjectSoaplet soaplet)
    {
        if (null == soapAction) {
            soapAction = "";
        }
        m_soapletActionRegistry.put(soapAction, new ObjectAdapterSoaplet(soaplet));
    }
   public void unregisterSoapletAction(String soapAction)
    {
        if (null == soapAction) {
            soapAction = "";
        }
        m_soapletActionRegistry.remove(soapAction);
    }
    /**
     * Most specific match wins: exact {ns}local, then the namespace entry, then SOAPAction, then
     * catch-all. Example: with only Pair("urn:a", null) and action "x" registered, element
     * {urn:a}op with action "x" gets the namespace Soaplet, because the action is tried only after
     * both qname lookups miss.
     */
    protected Soaplet getSoaplet(ExpandedName name, String soapAction)
    {
        Soaplet result = (Soaplet)m_soapletQNameRegistry.get(new Pair(name.getNamespaceURI(), name.getLocalName()));
        if (null == result) {
            result = (Soaplet)m_soapletQNameRegistry.get(new Pair(name.getNamespaceURI(), null));
        }
        if (null == result) {
            result = getSoaplet(soapAction);
        }
        return result;
    }

    /**
     * A null action skips the action registry and falls straight to the catch-all; the result is
     * null when neither is registered.
     */
    protected Soaplet getSoaplet(String soapAction)
    {
        Soaplet result = null;
        if (null != soapAction) {
            result = (Soaplet)m_soapletActionRegistry.get(soapAction);
        }
        if (null == result) {
            result = (Soaplet)m_soapletQNameRegistry.get(new Pair(null, null));
        }
        return result;
    }

    protected Soaplet getSoaplet(XmlCursor cursor, String soapAction)
    {
        return getSoaplet(cursor.getName(), soapAction);
    }

    /**
     * Whether this node is an intermediary is decided first, because it changes which headers
     * count as in-role and whether the body is checked. The reply is created with the request's
     * SOAP version so replies and faults share it.
     */
    public void processMessage(SoapDriver driver, SoapMessage message)
    {
        String soapAction = message.getTransportContext().getSoapAction();
        Set roleSet = getRoleSet();
        boolean initialIntermediary = isIntermediary(message, roleSet);
        String relayUri = null;
        SoapMessage reply = new DefaultSoapMessage(message.getVersion());
        SoapletFinisher finisher = new DefaultSoapletFinisher(driver, message, reply);
        try {
            // All mustUnderstand checks finish before any Soaplet processes a header, so a fault
            // is raised before any header has been handled.
            checkMustUnderstandHeaders(message, roleSet, initialIntermediary);
            Soaplet bodyHandler = null;
            // An endpoint needs a body handler before processing starts; an intermediary forwards
            // the body untouched, so its body is not checked.
            if (!initialIntermediary) {
                bodyHandler = checkMustUnderstandBody(message);
            }
            if (initialIntermediary) {
                // When relaying, headers aimed at other roles are copied to the outgoing message,
                // and in-role ones are kept only if they are marked for relay.
                copyUnprocessedHeaders(message, roleSet, reply);
                relayProcessedHeaders(message, roleSet, reply);
            }
    
            Iterator iter = message.getSoapHeaderBlocks().iterator();
            while (iter.hasNext()) {
                XmlElement nextElement = (XmlElement)iter.next();
                XmlCursor cursor = nextElement.getXmlCursor();
                if (!inRoleSet(cursor, roleSet, initialIntermediary)) {
                    continue;
                }
                Soaplet headerHandler = getSoaplet(cursor, soapAction);
                if (null != headerHandler) {
                    // Each handler's return value overwrites relayUri, so the last in-role header
                    // whose Soaplet runs decides the relay target, null included.
                    relayUri = headerHandler.processHeader(message, cursor, reply);
                }
            }
    
            if (initialIntermediary) {
                // The intermediary adds the request's body blocks to the outgoing message as they
                // are and sends it; with a null relayUri the context is built as a reply to the
                // sender.
                iter = message.getSoapBodyBlocks().iterator();
                while (iter.hasNext()) {
                    reply.getSoapBodyBlocks().add(iter.next());
                }
                updateOutputContext(driver, message, relayUri, reply);
                finisher.sendReply();
            } else {
                // The reply context is set before processBody because the Soaplet completes
                // through the finisher, which sends to the reply's context.
                updateOutputContext(driver, message, null, reply);
                bodyHandler.processBody(message, reply, finisher);
            }
        }
        catch (SoapFaultException e) {
            // A fault always goes back to the requester, so the context is rebuilt without the
            // relay URI even if a header handler already chose one.
            updateOutputContext(driver, message, null, reply);
            finisher.sendFault(e);
        }
    }

    /**
     * Does nothing, so reply transport errors reported to this application are dropped.
     */
    public void processReplyException(TransportContext context, Exception e)
    {
    }

    /**
     * For an empty body the handler is chosen by SOAPAction or catch-all alone. Otherwise only the
     * first body block's name is used. The found handler is asked understands(name, false), where
     * false marks a body element rather than a header. A missing handler raises a sender fault
     * whose detail records the transport URI, action and element name.
     */
    protected Soaplet checkMustUnderstandBody(SoapMessage message) throws SoapFaultException
    {
        String soapAction = message.getTransportContext().getSoapAction();
        TransportUri transportUri = message.getTransportContext().getTransportUri();
        Soaplet bodyHandler = null;
        Soaplet headerHandler = null;
        List mustUnderstandFaults = new ArrayList();
        if (message.getSoapBodyBlocks().isEmpty()) {
            bodyHandler = getSoaplet(soapAction);
            if (null == bodyHandler) {
                throw new SenderFaultException("No handler for empty body", null, buildFaultDetail(transportUri, soapAction, null));
            }
        } else {
            XmlCursor cursor = ((XmlElement)message.getSoapBodyBlocks().get(0)).getXmlCursor();
            bodyHandler = getSoaplet(cursor, soapAction);
            if (null == bodyHandler) {
                throw new SenderFaultException("No handler for body element", null, buildFaultDetail(transportUri, soapAction, cursor.getName()));
            }
            if (!bodyHandler.understands(cursor.getName(), false)) {
                mustUnderstandFaults.add(cursor.getName());
            }
        }
        
        if (!mustUnderstandFaults.isEmpty()) {
            throw new MustUnderstandFaultException(mustUnderstandFaults, null, message.getVersion()) ;
        }
    
        return bodyHandler;
    }

    /**
     * Builds an unqualified detail element whose transportUri, soapAction and element children are
     * each left out when their value is null; the cursor becomes the fault detail.
     */
    private XmlCursor buildFaultDetail(TransportUri transportUri, String soapAction, ExpandedName name)
    {
        XiNode node = XiFactoryFactory.newInstance().createElement(detailName);
        if (null != transportUri) {
            node.appendElement(transportUriName, transportUri.toString());
        }
        if (null != soapAction) {
            node.appendElement(soapActionName, soapAction);
        }
        if (null != name) {
            node.appendElement(elementName, name.toString());
        }
        return new XmlCursor4XiNode(node);
    }

    /**
     * Every failing header is collected before throwing, so one MustUnderstand fault lists them
     * all. Headers not addressed to this node, or without mustUnderstand, are skipped, and a
     * header with no Soaplet counts as not understood.
     */
    protected void checkMustUnderstandHeaders(SoapMessage message, Set roleSet, boolean initialIntermediary)
    throws SoapFaultException
    {
        String soapAction = message.getTransportContext().getSoapAction();
        Iterator iter = message.getSoapHeaderBlocks().iterator();
        List mustUnderstandFaults = new ArrayList();
        while (iter.hasNext()) {
            XmlCursor cursor = ((XmlElement)iter.next()).getXmlCursor();
            if (!inRoleSet(cursor, roleSet, initialIntermediary)) {
                continue;
            }
            if (!SoapMessageHelper.getMustUnderstand(cursor)) {
                continue;
            }
            Soaplet headerHandler = getSoaplet(cursor, soapAction);
            if ((null == headerHandler) || !headerHandler.understands(cursor.getName(), true)) {
                mustUnderstandFaults.add(cursor.getName());
            }
        }
        if (!mustUnderstandFaults.isEmpty()) {
            throw new MustUnderstandFaultException(mustUnderstandFaults, null, message.getVersion()) ;
        }
    }

    /**
     * Called with intermediary=true, so headers with no role or the ultimateReceiver role count as
     * not in role and are passed on unchanged along with other roles' headers.
     */
    protected void copyUnprocessedHeaders(SoapMessage message, Set roleSet, SoapMessage reply)
    {
        Iterator iter = message.getSoapHeaderBlocks().iterator();
        while (iter.hasNext()) {
            XmlElement header = (XmlElement)iter.next();
            XmlCursor headerCursor = header.getXmlCursor();
            if (!inRoleSet(headerCursor, roleSet, true)) {
                reply.getSoapHeaderBlocks().add(header);
            }
        }
    }

    /**
     * In-role headers are consumed by this node unless their relay attribute is "true" (any case)
     * or "1"; only those are forwarded.
     */
    protected void relayProcessedHeaders(SoapMessage message, Set roleSet, SoapMessage reply)
    {
        Iterator iter = message.getSoapHeaderBlocks().iterator();
        while (iter.hasNext()) {
            XmlElement header = (XmlElement)iter.next();
            XmlCursor headerCursor = header.getXmlCursor();
            if (!inRoleSet(headerCursor, roleSet, true)) {
                continue;
            }
            // The relay attribute is looked up in the message's own SOAP namespace, which
            // getVersion returns.
            String relayString = headerCursor.getAttributeStringValue(ExpandedName.makeName(message.getVersion(), "relay"));
            if ("true".equalsIgnoreCase(relayString) || "1".equals(relayString)) {
                reply.getSoapHeaderBlocks().add(header);
            }
        }
    }

    /**
     * Tests in-role headers by endpoint rules (intermediary=false) and returns true on the first
     * whose Soaplet claims intermediary handling; with no such header the node acts as the
     * endpoint.
     */
    protected boolean isIntermediary(SoapMessage message, Set roleSet)
    {
        String soapAction = message.getTransportContext().getSoapAction();
        Iterator iter = message.getSoapHeaderBlocks().iterator();
        while (iter.hasNext()) {
            XmlCursor cursor = ((XmlElement)iter.next()).getXmlCursor();
            if (!inRoleSet(cursor, roleSet, false)) {
                continue;
            }
            Soaplet headerHandler = getSoaplet(cursor, soapAction);
            if (null != headerHandler && headerHandler.isIntermediary(message, cursor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no relay URI the reply goes back through the request's own transport driver. Otherwise
     * a new context for the relay URI is created by the given driver. A malformed relay URI is
     * thrown as RuntimeWrapException, which processMessage's SoapFaultException handler does not
     * catch.
     */
    protected void updateOutputContext(SoapDriver driver, SoapMessage message, String relayUri, SoapMessage reply)
    {
        TransportContext context = null;
        if ((null == relayUri)) {
            context = message.getTransportContext().getDriver().createReplyContext(message.getTransportContext());
        } else {
            try {
                context = driver.createTransportContext(new TransportUri(relayUri));
            } catch (MalformedURLException e) {
                throw new RuntimeWrapException(e);
            }
        }
        reply.setTransportContext(context);
    }

    /**
     * A header with no role or the SOAP 1.2 ultimateReceiver role is addressed here only when not
     * acting as intermediary. Any other role is addressed here if it is in roleSet or is the SOAP
     * 1.1 or 1.2 "next" role, whatever the flag. Example: "next" with intermediary=true gives
     * true; no role with intermediary=true gives false.
     */
    protected boolean inRoleSet(XmlCursor headerCursor, Set roleSet, boolean intermediary)
    {
        String role = SoapMessageHelper.getHeaderRole(headerCursor);
        boolean result = false;
        if ((null == role) || (role.equals("http://www.w3.org/2003/05/soap-envelope/role/ultimateReceiver"))) {
            result = !intermediary;
        } else {
            result = roleSet.contains(role)
            || role.equals("http://schemas.xmlsoap.org/soap/actor/next")
            || role.equals("http://www.w3.org/2003/05/soap-envelope/role/next");
        }
        return result;
    }

    /**
     * Unqualified names for the fault detail element and the children that buildFaultDetail
     * appends to it.
     */
    static final ExpandedName detailName = ExpandedName.makeName("detail");
    static final ExpandedName transportUriName = ExpandedName.makeName("transportUri");
    static final ExpandedName soapActionName = ExpandedName.makeName("soapAction");
    static final ExpandedName elementName = ExpandedName.makeName("element");
}
