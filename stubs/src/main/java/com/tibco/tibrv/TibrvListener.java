/*
 * Stand-in for the messaging API (com.tibco.tibrv), which no registry serves: an
 * in-process message bus with only the members the SOAP-over-RV transport calls. Transports with
 * the same service see each other's messages; listener callbacks are queued on their
 * TibrvQueue and run when it is dispatched. No daemon or network is contacted.
 */
package com.tibco.tibrv;

/**
 * Listens on a subject of a transport. Subjects are dot-separated; in the listening subject "*"
 * matches one element and a final ">" matches one or more.
 */
public class TibrvListener extends TibrvEvent {

    private final TibrvQueue queue;
    private final TibrvMsgCallback callback;
    private final TibrvTransport transport;
    private final String subject;

    public TibrvListener(TibrvQueue queue, TibrvMsgCallback callback, TibrvTransport transport, String subject,
            Object closure) throws TibrvException {
        super(closure);
        Tibrv.checkOpen();
        if (queue == null || callback == null || transport == null || subject == null) {
            throw new TibrvException("Listener needs a queue, a callback, a transport and a subject");
        }
        this.queue = queue;
        this.callback = callback;
        this.transport = transport;
        this.subject = subject;
        transport.addListener(this);
    }

    public void destroy() {
        super.destroy();
        transport.removeListener(this);
    }

    boolean matches(String sendSubject) {
        String[] want = subject.split("\\.", -1);
        String[] got = sendSubject.split("\\.", -1);
        for (int i = 0; i < want.length; i++) {
            if (want[i].equals(">") && i == want.length - 1) {
                return got.length > i;
            }
            if (i >= got.length || !(want[i].equals("*") || want[i].equals(got[i]))) {
                return false;
            }
        }
        return want.length == got.length;
    }

    void deliver(final TibrvMsg msg) {
        queue.post(new Runnable() {
            public void run() {
                if (isValid()) {
                    callback.onMsg(TibrvListener.this, msg);
                }
            }
        });
    }
}
