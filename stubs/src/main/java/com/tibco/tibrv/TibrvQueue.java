/*
 * Stand-in for the messaging API (com.tibco.tibrv), which no registry serves: an
 * in-process message bus with only the members the SOAP-over-RV transport calls. Transports with
 * the same service see each other's messages; listener callbacks are queued on their
 * TibrvQueue and run when it is dispatched. No daemon or network is contacted.
 */
package com.tibco.tibrv;

import java.util.concurrent.LinkedBlockingQueue;

/** Holds the events whose callbacks wait to run. */
public class TibrvQueue {

    private final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<Runnable>();

    void post(Runnable event) {
        events.add(event);
    }

    /** Waits for the next event and runs its callback. */
    public void dispatch() throws InterruptedException {
        events.take().run();
    }
}
