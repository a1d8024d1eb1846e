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
 * A SOAP application which processes messages using registered Soaplets.
 */

public class DefaultSoapApplication implements SoapletApplication {
    // for fault-throwing
    final static ExpandedName detailName = ExpandedName.makeName("detail");
    /**
     * Child element names for the fault detail built by createFaultDetailCursor.
     */
    final static ExpandedName transportUriName = ExpandedName.makeName("transportUri");
    final static ExpandedName soapActionName = ExpandedName.makeName("soapAction");
    final static ExpandedName elementName = ExpandedName.makeName("element");

    /**
     * Association of Soaplets with QNames for body elements. Keys are {uri, local-name}
     * pairs. local-name is null for soaplets associated with a namespace only,
     * i.e., not with a specific local name.
     */
    protected Map m_soapletQNameRegistry = Collections.synchronizedMap(new HashMap());

    /**
     * Association of Soaplets with soap-actions.
     */
    protected Map m_soapletActionRegistry = Collections.synchronizedMap(new HashMap());

    /**
     * Set of Strings. Roles currently played by this application.
     */
    protected Set m_roleSet = Collections.synchronizedSet(new HashSet());

    /**
     * Set only by the driver-taking constructor, so it is null after the no-argument constructor.
     */
    protected DefaultSoapDriver m_driver;

    /**
     * Retrieves the set of roles associated with this application.
     *
     * @return a Set of Strings as roles
     */
    public Set getRoleSet() {
        return m_roleSet;
    }

    /**
     * Associate a Soaplet with a QName.
     *
     * @param name the QName
     * @param soaplet the Soaplet
     */
    public void registerSoaplet(ExpandedName name, Soaplet soaplet) {
        // A null name maps to the wildcard key {null, null}, which is consulted last, after the
        // action registry. Registering again under the same key replaces the earlier soaplet.
        Pair key;
        if (name == null)
            key = new Pair(null, null);
        else
            key = new Pair(name.getNamespaceURI(), name.getLocalName());

        m_soapletQNameRegistry.put(key, soaplet);
    }

    /**
     * Associate a Soaplet with an entire namespace of elements.<br>
     * This soaplet will be overridden by any specifically associated with a QName.
     *
     * @param namespace the namespace to associate the Soaplet with.
     * @param soaplet   the Soaplet
     */
    public void registerSoaplet(String namespace, Soaplet soaplet) {
        // Rejected because a null namespace would build the wildcard key {null, null} instead of a
        // namespace-wide key.
        if (namespace == null) {
            throw new IllegalArgumentException("null namespace not allowed");
        }
        // A null local name marks a namespace-wide entry, which is consulted only after the exact
        // {uri, local-name} lookup misses.
        Pair key = new Pair(namespace, null);
        m_soapletQNameRegistry.put(key, soaplet);
    }

    /**
     * Convenience overload to register an ObjectSoaplet using an adaptor.
     */
    public void registerSoaplet(ExpandedName name, final ObjectSoaplet soaplet) {
        registerSoaplet(name, new ObjectAdapterSoaplet(soaplet));
    }

    /**
     * Convenience overload to register an ObjectSoaplet using an adaptor.
     */
    public void registerSoaplet(String namespace, final ObjectSoaplet soaplet) {
        registerSoaplet(namespace, new ObjectAdapterSoaplet(soaplet));
   }

    /**
     * Remove the Soaplet associated with the given QName
     *
     * @param name the QName of the Soaplet to be unregistered
     */
    public void unregisterSoaplet(ExpandedName name) {
        // Builds the same key as registerSoaplet, so a null name removes the wildcard soaplet.
        Pair key;
        if (name == null)
            key = new Pair(null, null);
        else
            key = new Pair(name.getNamespaceURI(), name.getLocalName());
        m_soapletQNameRegistry.remove(key);
    }

    /**
     * Remove the Soaplet associated with the given namespace.
     *
     * @param namespace the namespace associated with the Soaplet
     */
    public void unregisterSoaplet(String namespace) {
        if (namespace == null) {
            throw new IllegalArgumentException("null namespace not allowed");
        }
        Pair key = new Pair(namespace, null);
        m_soapletQNameRegistry.remove(key);
   }

    /**
     * Associate a Soaplet with a soap action. <br>
     * A soap action is also applied to a body element, but if no element handler is found
     * for a body element, then an action based handler will be applied (if any).
     * @param soapAction the value of the SOAP header
     * @param soaplet    the soaplet to register for the soap action
     */
    public void registerSoapletAction(String soapAction, Soaplet soaplet) {
        // A null action is stored as "". Lookup skips the action registry when the incoming action
        // is null, so this entry matches only an incoming empty action.
        if (soapAction == null)
            soapAction = "";
        m_soapletActionRegistry.put(soapAction, soaplet);
    }


    /**
     * Convenience overload to register an ObjectSoaplet using an adaptor.
     */
    public void registerSoapletAction(String soapAction, final ObjectSoaplet soaplet) {
        if (soapAction == null)
            soapAction = "";
        m_soapletActionRegistry.put(soapAction, new ObjectAdapterSoaplet(soaplet));
    }


    /**
     * Remove the Soaplet for the given soap action.
     *
     * @param soapAction the soap action key.
     */
    public void unregisterSoapletAction(String soapAction) {
        if (soapAction == null)
            soapAction = "";
        m_soapletActionRegistry.remove(soapAction);
    }

    /**
     * Lookup order is the exact QName, then the namespace alone, then the soap action, then the
     * wildcard. For example, {urn:a}op finds a soaplet registered for "urn:a" only when none is
     * registered for {urn:a}op itself.
     */
    protected Soaplet getSoaplet(ExpandedName elemName, String soapAction) {
        Soaplet soaplet = (Soaplet)
                m_soapletQNameRegistry.get(new Pair(elemName.getNamespaceURI(), elemName.getLocalName()));
        if (soaplet == null) {
            soaplet = (Soaplet) m_soapletQNameRegistry.get(new Pair(elemName.getNamespaceURI(), null));
        }
        if (soaplet == null) {
            soaplet = getSoaplet(soapAction);
        }
        return soaplet;
    }

    /**
     * With a null action the action registry is skipped and only the wildcard soaplet can match.
     */
    protected Soaplet getSoaplet(String soapAction) {
        Soaplet soaplet = null;

        // look for one based on action
        if (soapAction != null) {
            soaplet = (Soaplet) m_soapletActionRegistry.get(soapAction);
        }

        // look for one based on wildcards
        if (soaplet == null) {
            soaplet = (Soaplet) m_soapletQNameRegistry.get(new Pair(null, null));
        }
        return soaplet;
    }

    protected Soaplet getSoaplet(XmlCursor elemCursor, String soapAction) {
        return getSoaplet(elemCursor.getName(), soapAction);
    }

    /**
     * Receive an inbound SOAP Message and process it, possibly sending a reply
     * back as a result.
     *
     * @param soapDriver a SoapDriver to send/receive more messages.
     * @param msg        the inbound SOAP message
     */


    public void processMessage(SoapDriver soapDriver, final SoapMessage msg) {
        String soapAction = msg.getTransportContext().getSoapAction();
        Soaplet soaplet = null;
        Set roleSet = getRoleSet();
        // Decided once, before any header is processed. It selects both the role filter used for
        // headers and whether the body is dispatched or forwarded.
        boolean intermediary = isIntermediary(msg, roleSet);
        SoapMessage msgOut = null;
        SoapletFinisher finisher;


        String outputUrl = null;

        // The reply uses the inbound SOAP version, so replies and faults carry the same envelope
        // namespace as the request.
        msgOut = new DefaultSoapMessage(msg.getVersion());

        // Created before the try block so the catch can send a fault through it.
        finisher = new DefaultSoapletFinisher(soapDriver, msg, msgOut);
        try {

            // Runs before any processHeader call, so no header soaplet runs on a message that is
            // then faulted for mustUnderstand.
            checkMustUnderstandHeaders(msg, roleSet, intermediary);

            // The body handler is resolved before headers are processed, so a missing or
            // non-understanding body handler faults before any header side effects.
            if (!intermediary) {
                // look for an appropriate handler who can process the body
                soaplet = checkMustUnderstandBody(msg);
            }

            if (intermediary) {
                // forward unprocessed headers
                copyUnprocessedHeaders(msg, roleSet, msgOut);
                // relay processed headers
                relayProcessedHeaders(msg, roleSet, msgOut);
            }

            // Headers are processed in document order. Every matching soaplet overwrites
            // outputUrl, so a null return from the last one sends the forwarded message back on
            // the reply context.
            for (Iterator it = msg.getSoapHeaderBlocks().iterator(); it.hasNext();) {
                XmlElement header = (XmlElement) it.next();
                XmlCursor headerCursor = header.getXmlCursor();
                if (!inRoleSet(headerCursor, roleSet, intermediary))
                    continue; // not for me

                Soaplet headerSoaplet = getSoaplet(headerCursor, soapAction);
                if (headerSoaplet != null) {
                    // the last processed header decides where the reply goes
                    outputUrl = headerSoaplet.processHeader(msg, headerCursor, msgOut);
                }
            }
            // The intermediary forwards the same body block objects unchanged. soaplet is null on
            // this path, so processBody is never called here.
            if (intermediary) {
                for (Iterator it = msg.getSoapBodyBlocks().iterator(); it.hasNext();) {
                    msgOut.getSoapBodyBlocks().add(it.next()); // retransmit...
                }
                updateOutputContext(soapDriver, msg, outputUrl, msgOut);
                finisher.sendReply();
            } else {
                // An endpoint always replies on the inbound reply context; any outputUrl from
                // headers is ignored.
                updateOutputContext(soapDriver, msg, null, msgOut);
                soaplet.processBody(msg, msgOut, finisher);
            }
        } catch (SoapFaultException sfex) {
            // Faults, including those thrown by processHeader or processBody, always go back on
            // the inbound reply context, even for an intermediary.
            updateOutputContext(soapDriver, msg, null, msgOut);
            // we will not participate and we will throw a fault rather
            finisher.sendFault(sfex);
        }
    }

    public void processReplyException(TransportContext tctx, Exception ex) {
        // default silently ignores exceptions on the reply
    }

    /**
     * Find a Soaplet to handle the processing for this Body.
     * @param msg  the SoapMessage.
     * @return the appropriate Soaplet or throw a fault.
     */
    protected Soaplet checkMustUnderstandBody(SoapMessage msg) throws SoapFaultException {
        String soapAction = msg.getTransportContext().getSoapAction();
        TransportUri transportUri = msg.getTransportContext().getTransportUri();
        List mustUnderstandHeaders = new ArrayList();
        Soaplet soaplet = null;
        // With an empty body only an action-based or wildcard soaplet can handle the message.
        if (msg.getSoapBodyBlocks().isEmpty()) {
            soaplet = getSoaplet(soapAction);
            if (soaplet == null) {
                XmlCursor cursor = createFaultDetailCursor(transportUri, soapAction, null);
                throw new SenderFaultException("No handler for empty body", null, cursor);
            }
        } else {
            // Only the first body block selects the soaplet; later blocks never affect dispatch.
            XmlElement bodyBlock = (XmlElement) msg.getSoapBodyBlocks().get(0);
            XmlCursor bodyCursor = bodyBlock.getXmlCursor();
            soaplet = getSoaplet(bodyCursor, soapAction);
            if (soaplet == null) {
                XmlCursor cursor = createFaultDetailCursor(transportUri, soapAction, bodyCursor.getName());
                throw new SenderFaultException("No handler for body element", null, cursor);
            }
            // The false flag asks about a body element rather than a header. At most one name is
            // collected here.
            if (!soaplet.understands(bodyCursor.getName(), false)) {
                mustUnderstandHeaders.add(bodyCursor.getName());
            }
        }
        if (!mustUnderstandHeaders.isEmpty()) {
            throw new MustUnderstandFaultException(mustUnderstandHeaders, null, msg.getVersion());
        }
        return soaplet;
    }

    /**
     * Only non-null values become children of the detail element. For example, an empty body with
     * action "x" and no transport URI gives a detail with just a soapAction child.
     */
    private XmlCursor createFaultDetailCursor(TransportUri transportUri, String soapAction, ExpandedName bodyName) {
        XiNode fault = XiFactoryFactory.newInstance().createElement(detailName);
        if (transportUri != null) {
            fault.appendElement(transportUriName, transportUri.toString());
        }
        if (soapAction != null) {
            fault.appendElement(soapActionName, soapAction);
        }
        if (bodyName != null) {
            fault.appendElement(elementName, bodyName.toString());
        }
        return new XmlCursor4XiNode(fault);
    }

    /**
     * Verify that ALL header blocks directed at this role with mustUnderstand
     * are understood.
     *
     * @param msg the message to inspect
     */
    protected void checkMustUnderstandHeaders(SoapMessage msg, Set roleSet, boolean intermediary) throws SoapFaultException {
        String soapAction = msg.getTransportContext().getSoapAction();
        List mustUnderstandQNames = new ArrayList();
        // Every offending header is collected first, so a single fault lists all of them.
        for (Iterator it = msg.getSoapHeaderBlocks().iterator(); it.hasNext();) {
            XmlElement xmlElement = (XmlElement) it.next();
            XmlCursor headerCursor = xmlElement.getXmlCursor();
            if (!inRoleSet(headerCursor, roleSet, intermediary)) continue; // not for me

            if (SoapMessageHelper.getMustUnderstand(headerCursor)) {
                Soaplet soaplet = getSoaplet(headerCursor, soapAction);
                // Having no soaplet at all counts the same as not understanding the header.
                if (soaplet == null || !soaplet.understands(headerCursor.getName(), true)) {
                    // there doesnt seem to be a soaplet set up to handle this SOAP header
                    mustUnderstandQNames.add(headerCursor.getName());
                }
            }
        }
        if (!mustUnderstandQNames.isEmpty()) {
            // we did not recognise certain QNames that require an understanding..
            throw new MustUnderstandFaultException(mustUnderstandQNames, null, msg.getVersion());
        }
    }

    /**
     * Transfer all header blocks in msg for roles other than <tt>roleSet</tt> to msgOut.
     *
     * @param msg     the message in inspect
     * @param roleSet roles actually playe by this implementor
     * @param msgOut  the message to add headerBlocks to.
     */
    protected void copyUnprocessedHeaders(SoapMessage msg, Set roleSet, SoapMessage msgOut) {
        for (Iterator it = msg.getSoapHeaderBlocks().iterator(); it.hasNext();) {
            XmlElement header = (XmlElement) it.next();
            // With reverse=true, headers with no role or aimed at ultimateReceiver count as not
            // ours and are forwarded. This set never overlaps the one relayProcessedHeaders
            // copies.
            if (!this.inRoleSet(header.getXmlCursor(), roleSet, true))
                msgOut.getSoapHeaderBlocks().add(header);
        }
    }

    /**
     * Transfer header blocks for roles played by this intermediary which have
     * the relay attribute set to msgOut.
     *
     * @param msg     the message in inspect
     * @param roleSet roles actually playe by this implementor
     * @param msgOut  the message to add headerBlocks to.
     */
    protected void relayProcessedHeaders(SoapMessage msg, Set roleSet, SoapMessage msgOut) {
        for (Iterator it = msg.getSoapHeaderBlocks().iterator(); it.hasNext();) {
            XmlElement header = (XmlElement) it.next();
            XmlCursor headerCursor = header.getXmlCursor();
            if (!inRoleSet(headerCursor, roleSet, true))
                continue;
            // The relay attribute is looked up in the message's own envelope namespace. Only
            // "true" in any case, or "1", enables relaying.
            String relayAttr = headerCursor.getAttributeStringValue(
                    ExpandedName.makeName(msg.getVersion(), "relay"));
            if ("true".equalsIgnoreCase(relayAttr) || "1".equals(relayAttr)) {
                msgOut.getSoapHeaderBlocks().add(header);
            }
        }
    }

    /**
     * Assess whether a soaplet for one of the headers in the roles this
     * application plays acts as an intermediary for this message.
     *
     * @param msg     a SOAP message
     * @param roleSet roles this SoapMessageApplication plays
     * @return true if the message is to be handled as an intermediary
     */
    protected boolean isIntermediary(SoapMessage msg, Set roleSet) {
        String soapAction = msg.getTransportContext().getSoapAction();

        for (Iterator it = msg.getSoapHeaderBlocks().iterator(); it.hasNext();) {
            XmlElement xmlElement = (XmlElement) it.next();
            XmlCursor headerCursor = xmlElement.getXmlCursor();
            // Here reverse=false, so headers with no role count as ours. The first soaplet
            // claiming intermediary ends the scan.
            if (!inRoleSet(headerCursor, roleSet, false)) continue; // not for me
            Soaplet soaplet = getSoaplet(headerCursor, soapAction);
            if (soaplet != null && soaplet.isIntermediary(msg, headerCursor)) {
                return true;
            }
        }
        return false;
    }


    protected void updateOutputContext(SoapDriver soapDriver, SoapMessage msgIn, String sessionIntendedFor, SoapMessage msgOut) {
        TransportContext tctx = null;
        // With no target URL the reply context comes from the inbound transport's driver.
        // Otherwise a new context is built, and a malformed URL surfaces as an unchecked
        // RuntimeWrapException.
        if (sessionIntendedFor == null) {
            tctx = msgIn.getTransportContext().getDriver().createReplyContext(msgIn.getTransportContext());

        } else {
            try {
                tctx = soapDriver.createTransportContext(new TransportUri(sessionIntendedFor));
            } catch (MalformedURLException e) {
                throw new RuntimeWrapException(e);
            }
        }
        msgOut.setTransportContext(tctx);
    }

    /**
     * Tell if the given cursor refers to an element on behalf of
     * an actor which I play.
     *
     * @param cursor  a header cursor.
     * @param roles   the roles I play
     * @param reverse true when acting as an intermediary, so headers without a role
     *                or for the ultimate receiver are not mine.
     * @return true if the header is directed at me
     */
    protected boolean inRoleSet(XmlCursor cursor, Set roles, boolean reverse) {
        String actorValue = SoapMessageHelper.getHeaderRole(cursor);
        boolean inset;
        // A named role other than ultimateReceiver is ours if it is in the role set or is the
        // "next" role of either SOAP version; for example, role ".../role/next" always matches. A
        // missing role or ultimateReceiver is ours only when reverse is false.
        if (actorValue != null && !actorValue.equals("http://www.w3.org/2003/05/soap-envelope/role/ultimateReceiver")) {
            inset = (roles.contains(actorValue) ||
                    actorValue.equals("http://schemas.xmlsoap.org/soap/actor/next") ||
                    actorValue.equals("http://www.w3.org/2003/05/soap-envelope/role/next"));
        } else {
            inset = !reverse;
        }
        return inset;
    }

    public DefaultSoapApplication() {
    }

    public DefaultSoapApplication(DefaultSoapDriver driver) {
        m_driver = driver;
    }
}
