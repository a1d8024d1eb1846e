/*
 * Holds per-message Rendezvous state on top of the generic transport context: the parsed
 * destination address, optional reply and fault addresses, the transport in use, a closure for
 * matching replies to requests, and a message ID. The driver creates these for outbound sends,
 * inbound requests and received replies, and reads the reply address and closure back to build and
 * match replies.
 */
package com.tibco.xml.soap.impl.transport.rv;

import com.tibco.tibrv.TibrvTransport;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultTransportContext;

import java.net.MalformedURLException;

/**
 * RVTransportContext.
 *
 */
public class RvTransportContext extends DefaultTransportContext {
    /**
     * Destination address; stays null after the driver-only constructor until setRvAddress is
     * called.
     */
    RvTransportAddress rvAddress;
    RvTransportAddress replyAddress = null;
    RvTransportAddress faultAddress = null;
    TransportUri transportUri;
    TibrvTransport transport = null;
    /**
     * Correlation value compared with equals when the driver matches replies; it may hold a
     * listener closure or a message ID.
     */
    Object closure = null;
    String messageID = null;

    public RvTransportContext(TransportDriver driver, String uriString) throws MalformedURLException {
        this(driver, new TransportUri(uriString));
    }

    public RvTransportContext(TransportDriver driver, TransportUri uri) throws MalformedURLException {
        super(driver, uri);
        this.rvAddress = new RvTransportAddress(uri);
    }

    /**
     * Returns null instead of throwing when the address's URI does not parse, so callers must
     * check the result.
     */
    public static RvTransportContext makeTransportContext(TransportDriver driver, RvTransportAddress address) {
        try {
            return new RvTransportContext(driver, address.getTransportUri());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * rvAddress is assigned from the given address.
     */
    public RvTransportContext(TransportDriver driver, RvTransportAddress rvAddress) throws MalformedURLException {
        super(driver, rvAddress.getTransportUri());
        this.rvAddress = rvAddress;
    }

    /**
     * Leaves the base URI null and rvAddress unset; used for reply contexts whose address is set
     * afterwards.
     */
    public RvTransportContext(TransportDriver driver) {
        super(driver, (TransportUri) null);
    }

    public RvTransportAddress getRvAddress() {
        return rvAddress;
    }


    public void setRvAddress(RvTransportAddress rvAddress) {
        this.rvAddress = rvAddress;
    }


    public RvTransportAddress getReplyAddress() {
        return replyAddress;
    }


    public void setReplyAddress(RvTransportAddress replyAddress) {
        this.replyAddress = replyAddress;
    }


    public RvTransportAddress getFaultAddress() {
        return faultAddress;
    }


    public void setFaultAddress(RvTransportAddress faultAddress) {
        this.faultAddress = faultAddress;
    }


    public void setTransport(TibrvTransport transport) {
        this.transport = transport;
    }


    public TibrvTransport getTransport() {
        return transport;
    }


    public void setClosure(Object closure) {
        this.closure = closure;
    }

    public Object getClosure() {
        return closure;
    }


    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }


    public String getMessageID() {
        return messageID;
    }
}
