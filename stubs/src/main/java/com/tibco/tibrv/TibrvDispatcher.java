/*
 * Stand-in for the messaging API (com.tibco.tibrv), which no registry serves: an
 * in-process message bus with only the members the SOAP-over-RV transport calls. Transports with
 * the same service see each other's messages; listener callbacks are queued on their
 * TibrvQueue and run when it is dispatched. No daemon or network is contacted.
 */
package com.tibco.tibrv;

/** A daemon thread that dispatches a queue until destroyed. */
public class TibrvDispatcher extends Thread {

    private final TibrvQueue queue;
    private volatile boolean valid = true;

    public TibrvDispatcher(String name, TibrvQueue queue) throws TibrvException {
        super(name);
        if (queue == null) {
            throw new TibrvException("No queue to dispatch");
        }
        this.queue = queue;
        setDaemon(true);
        start();
    }

    public void run() {
        while (valid) {
            try {
                queue.dispatch();
            } catch (InterruptedException e) {
                // destroy() stops the loop
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void destroy() {
        valid = false;
        interrupt();
    }
}
