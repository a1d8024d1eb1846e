/*
 * Stand-in for the messaging API (com.tibco.tibrv), which no registry serves: an
 * in-process message bus with only the members the SOAP-over-RV transport calls. Transports with
 * the same service see each other's messages; listener callbacks are queued on their
 * TibrvQueue and run when it is dispatched. No daemon or network is contacted.
 */
package com.tibco.tibrv;

/** A transport named by service, network and daemon; only the service scopes delivery here. */
public class TibrvRvdTransport extends TibrvTransport {

    public TibrvRvdTransport(String service, String network, String daemon) throws TibrvException {
        super(service);
    }
}
