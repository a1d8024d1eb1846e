/*
 * Stand-in for the messaging API (com.tibco.tibrv), which no registry serves: an
 * in-process message bus with only the members the SOAP-over-RV transport calls. Transports with
 * the same service see each other's messages; listener callbacks are queued on their
 * TibrvQueue and run when it is dispatched. No daemon or network is contacted.
 */
package com.tibco.tibrv;

/** Opens and closes the messaging machinery; open and close calls are counted. */
public final class Tibrv {

    private static int openCount = 0;
    private static TibrvQueue defaultQueue;

    private Tibrv() {
    }

    public static synchronized void open() throws TibrvException {
        if (openCount++ == 0) {
            defaultQueue = new TibrvQueue();
        }
    }

    /** The last close destroys all transports and listeners. */
    public static synchronized void close() throws TibrvException {
        if (openCount == 0) {
            throw new TibrvException("Tibrv is not open");
        }
        if (--openCount == 0) {
            TibrvTransport.destroyAll();
            defaultQueue = null;
        }
    }

    public static synchronized boolean isValid() {
        return openCount > 0;
    }

    /** The queue listeners usually use; null while Tibrv is closed. */
    public static synchronized TibrvQueue defaultQueue() {
        return defaultQueue;
    }

    static void checkOpen() throws TibrvException {
        if (!isValid()) {
            throw new TibrvException("Tibrv is not open");
        }
    }
}
