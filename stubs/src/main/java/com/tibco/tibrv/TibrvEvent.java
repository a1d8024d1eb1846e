/*
 * Stand-in for the messaging API (com.tibco.tibrv), which no registry serves: an
 * in-process message bus with only the members the SOAP-over-RV transport calls. Transports with
 * the same service see each other's messages; listener callbacks are queued on their
 * TibrvQueue and run when it is dispatched. No daemon or network is contacted.
 */
package com.tibco.tibrv;

/** An event source with the closure object given at its creation. */
public abstract class TibrvEvent {

    private final Object closure;
    private volatile boolean valid = true;

    protected TibrvEvent(Object closure) {
        this.closure = closure;
    }

    public Object getClosure() {
        return closure;
    }

    public boolean isValid() {
        return valid;
    }

    public void destroy() {
        valid = false;
    }
}
