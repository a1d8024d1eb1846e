/*
 * Stand-in for the messaging API (com.tibco.tibrv), which no registry serves: an
 * in-process message bus with only the members the SOAP-over-RV transport calls. Transports with
 * the same service see each other's messages; listener callbacks are queued on their
 * TibrvQueue and run when it is dispatched. No daemon or network is contacted.
 */
package com.tibco.tibrv;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends messages to the listeners of every transport on the same service, this one included.
 */
public abstract class TibrvTransport {

    private static final List<TibrvTransport> transports = new ArrayList<TibrvTransport>();
    private static long inboxCount = 0;

    private final String service;
    private final List<TibrvListener> listeners = new ArrayList<TibrvListener>();
    private boolean valid = true;

    protected TibrvTransport(String service) throws TibrvException {
        Tibrv.checkOpen();
        this.service = (service == null || service.length() == 0) ? "7500" : service;
        synchronized (transports) {
            transports.add(this);
        }
    }

    public void send(TibrvMsg msg) throws TibrvException {
        if (!isValid()) {
            throw new TibrvException("Transport is destroyed");
        }
        if (msg.getSendSubject() == null) {
            throw new TibrvException("Message has no send subject");
        }
        List<TibrvListener> targets = new ArrayList<TibrvListener>();
        synchronized (transports) {
            for (TibrvTransport t : transports) {
                if (t.service.equals(service)) {
                    for (TibrvListener l : t.listeners) {
                        if (l.matches(msg.getSendSubject())) {
                            targets.add(l);
                        }
                    }
                }
            }
        }
        for (TibrvListener l : targets) {
            l.deliver(msg);
        }
    }

    /** A new subject unique in this process, for replies. */
    public String createInbox() throws TibrvException {
        if (!isValid()) {
            throw new TibrvException("Transport is destroyed");
        }
        synchronized (transports) {
            return "_INBOX." + Integer.toHexString(System.identityHashCode(this)) + "." + (++inboxCount);
        }
    }

    public boolean isValid() {
        synchronized (transports) {
            return valid;
        }
    }

    public void destroy() {
        synchronized (transports) {
            valid = false;
            listeners.clear();
            transports.remove(this);
        }
    }

    void addListener(TibrvListener listener) throws TibrvException {
        synchronized (transports) {
            if (!valid) {
                throw new TibrvException("Transport is destroyed");
            }
            listeners.add(listener);
        }
    }

    void removeListener(TibrvListener listener) {
        synchronized (transports) {
            listeners.remove(listener);
        }
    }

    static void destroyAll() {
        synchronized (transports) {
            for (TibrvTransport t : new ArrayList<TibrvTransport>(transports)) {
                t.destroy();
            }
        }
    }
}
