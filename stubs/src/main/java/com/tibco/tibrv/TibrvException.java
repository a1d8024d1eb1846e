/*
 * Stand-in for the messaging API (com.tibco.tibrv), which no registry serves: an
 * in-process message bus with only the members the SOAP-over-RV transport calls. Transports with
 * the same service see each other's messages; listener callbacks are queued on their
 * TibrvQueue and run when it is dispatched. No daemon or network is contacted.
 */
package com.tibco.tibrv;

/** A failure reported by the messaging stand-in. */
public class TibrvException extends Exception {

    public TibrvException(String message) {
        super(message);
    }
}
