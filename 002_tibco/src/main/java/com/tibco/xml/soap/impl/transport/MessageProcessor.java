package com.tibco.xml.soap.impl.transport;

import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.trace.WssdkTraceRelay;

/**
 * Used to set up the debug threads for the receiving application thread.
 * Application may start up more threads of its own, which aren't in
 * the log, but this is the first set.
 */
public class MessageProcessor implements Runnable {
    private TransportApplication application;
    private TransportMessage message;
    private Thread creatorThread;

    /**
     * Captures the constructing thread, for example the listen thread, so the handler thread is
     * traced under it.
     */
    public MessageProcessor(
            TransportApplication receiver,
            TransportMessage message) {
        this.application = receiver;
        this.message = message;
        this.creatorThread = Thread.currentThread();
    }

    /**
     * processMessage runs on this thread; the trace association lasts only for that call.
     */
    public void run() {
        if (WssdkTraceRelay.isDebug()) {
            WssdkTraceRelay.getTraceRelay().associateThread(creatorThread,
                    Thread.currentThread());
        }
        application.processMessage(message);
        if (WssdkTraceRelay.isDebug()) {
            WssdkTraceRelay.getTraceRelay().disassociateThread(creatorThread,
                    Thread.currentThread());
        }
    }
}
