/*
 * Sends and receives SOAP messages over Tibco Rendezvous. Outbound, sendMessage turns a
 * TransportMessage into a TibrvMsg with header fields and a BODY field, then either sends it
 * one-way or hands it to a ReplyWaiter thread that listens on a reply inbox and waits up to a
 * timeout. Inbound, startListening registers a listener on the listen address whose callback,
 * processRequest, rebuilds a TransportMessage and passes it to the application on a new thread.
 * Transports come from the shared RvTransportManager, which counts uses per address and destroys a
 * transport when its count reaches zero.
 */
package com.tibco.xml.soap.impl.transport.rv;

import com.tibco.io.IOHelper;
import com.tibco.io.TimeoutException;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvTransport;
import com.tibco.tibrv.TibrvXml;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;
import com.tibco.xml.soap.impl.transport.MessageProcessor;
import com.tibco.xml.soap.trace.WssdkTraceRelay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implements Tibco Rendezvous Transport.
 *
 */
public class RvTransportDriver implements TransportDriver {
    public static final String TRANSPORT_DEBUG_ROLE = "Transport Debug";
    public static final String TRANSPORT_TRACE_MESSAGES = "Transport Messages";

    private static final String SOAP_ACTION_HEADER = "SOAPAction";

    private static final String MIME_VERSION_HEADER = "MIME-Version";
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String CONTENT_ENCODING_HEADER = "Content-Encoding";
    private static final String MESSAGE_ID_HEADER = "MessageID";
    private static final String BODY_FIELD = "BODY";

    /**
     * Transport for the listen address, set by startListening.
     */
    private TibrvTransport transport;

    private TransportApplication application = null;
    private RvTransportAddress listenAddress = null;
    private TibrvListener listener;
    private RvTransportManager manager = RvTransportManager.getInstance();
    /**
     * Static counter that numbers request-processing thread names; shared by every driver
     * instance.
     */
    private static long requestCount = 0;

    ListenCallback listenCallback;


    /**
     * Routes each message arriving on the listen subject to processRequest of the owning driver.
     */
    class ListenCallback implements TibrvMsgCallback {
        RvTransportDriver driver;

        public ListenCallback(RvTransportDriver driver) {
            this.driver = driver;
        }

        public void onMsg(TibrvListener listener, TibrvMsg msg) {
            driver.processRequest(msg);
        }

        /**
         * Compares callbacks by their drivers' listen addresses, not by identity.
         */
        @Override
        public boolean equals(Object another) {
            if (another instanceof ListenCallback) {
                return ((ListenCallback) another).driver.getListenAddress().equals(driver.getListenAddress());
            } else {
                return false;
            }
        }

    }

    /**
     * Waits for one reply to one request. It is built on the sending thread, which also takes a
     * reference-counted reply transport for the reply address; run executes on its own thread, and
     * onMsg runs wherever the default queue is dispatched. The replied and timedOut flags, guarded
     * by the waiter's monitor, let only one of the reply path and the timeout path go on.
     */
    static class ReplyWaiter implements TibrvMsgCallback, Runnable {
        RvTransportDriver driver;
        TibrvTransport sendTransport;
        TibrvTransport replyTransport;
        RvTransportAddress replyAddress;
        RvTransportContext context;
        TransportApplication application;
        TibrvListener replyListener = null;
        TibrvMsg request;
        int timeout;
        Thread thread;
        boolean replied = false;
        boolean timedOut = false;

        public ReplyWaiter(RvTransportDriver driver,
                           TibrvTransport sendTransport,
                           RvTransportContext context,
                           TransportApplication application,
                           TibrvMsg request,
                           int timeout) {
            this.driver = driver;
            this.sendTransport = sendTransport;
            replyAddress = context.getReplyAddress();
            this.context = context;
            this.application = application;
            this.request = request;
            this.timeout = timeout;
            thread = Thread.currentThread();
            // This reference is released on each exit of run: after a reply, after a timeout, or
            // after a send failure.
            replyTransport = RvTransportManager.getInstance().getTransport(context.getReplyAddress());
        }

        public void run() {
            try {
                // The listener exists before the request is sent so a fast reply is not missed;
                // the context's closure is attached to it and later copied into the reply context.
                replyListener = new TibrvListener(Tibrv.defaultQueue(),
                                                  this,
                                                  replyTransport,
                                                  replyAddress.getSubject(),
                                                  context.getClosure());

                sendTransport.send(request);
                synchronized (this) {
                    try {
                        // A timeout of 0 makes Object.wait wait until notified with no limit; an
                        // interruption just falls through to the replied check.
                        if (!replied)
                            wait(timeout);
                    } catch (InterruptedException exc) {
                        // ignore interruption
                    }
                    // replied is read before and after the wait, so a reply that arrived between
                    // the send and the wait still counts.
                    if (replied) {
                        // the reply has arrived; just release the reply transport
                        RvTransportManager.getInstance().releaseTransport(context.getReplyAddress());
                        return;
                    }
                    // Setting timedOut under the lock makes any reply arriving later return at
                    // once in onMsg.
                    timedOut = true;
                }
                // timed out: destroy the listener, report it and release the reply transport
                replyListener.destroy();
                // The timeout reaches the application as a TimeoutException against the request
                // context.
                application.processReplyException(context,
                                                  new TimeoutException("request timed out"));

                RvTransportManager.getInstance().releaseTransport(context.getReplyAddress());

            } catch (TibrvException exc) {
                // On a listener or send failure the listener, if it was created, is destroyed, the
                // reply transport released and the exception passed to the application.
                WssdkTraceRelay.getTraceRelay().
                        trace(TRANSPORT_DEBUG_ROLE, "exception sending message", exc);
                if (replyListener != null)
                    replyListener.destroy();
                RvTransportManager.getInstance().releaseTransport(context.getReplyAddress());
                application.processReplyException(context, exc);
            }
        }

        /**
         * Marks the reply under the lock and wakes run, then builds a reply context from the reply
         * address and the listener's closure, copies the body and hands the message to the
         * application. Messages arriving after a timeout are dropped.
         */
        public void onMsg(TibrvListener listener, TibrvMsg msg) {
            synchronized (this) {
                if (timedOut)
                    return;
                replied = true;
                this.notify();
            }

            if (WssdkTraceRelay.getTraceRelay().isEnabled(TRANSPORT_DEBUG_ROLE)) {
                WssdkTraceRelay.getTraceRelay().trace(TRANSPORT_DEBUG_ROLE,
                                                      "received reply message: " + msg + '\n');
            }
            RvTransportContext replyContext = new RvTransportContext(driver);
            replyContext.setRvAddress(replyAddress);
            replyContext.setClosure(listener.getClosure());
            try {
                // A missing or unreadable MessageID field leaves the reply context's message ID
                // unset.
                String tmp = (String)msg.get(MESSAGE_ID_HEADER);
                replyContext.setMessageID(tmp);
            } catch (TibrvException exc) {
            }
            TransportMessage tMessage = new DefaultTransportMessage();
            try {
                tMessage.setTransportContext(replyContext);
                // A body that cannot be read is traced and the reply dropped without telling the
                // application.
                driver.fillTransportMessage(msg, tMessage);
            } catch (TibrvException exc) {
                WssdkTraceRelay.getTraceRelay().trace(TRANSPORT_DEBUG_ROLE,
                                                      "failure processing reply message", exc);
                return;
            } catch (IOException exc) {
                WssdkTraceRelay.getTraceRelay().trace(TRANSPORT_DEBUG_ROLE,
                                                      "failure processing reply message", exc);
                return;
            }

            if (WssdkTraceRelay.getTraceRelay().isEnabled(TRANSPORT_TRACE_MESSAGES)) {
                WssdkTraceRelay.getTraceRelay().
                        trace(TRANSPORT_TRACE_MESSAGES,
                              new String(tMessage.getBody().getContent()));
                WssdkTraceRelay.getTraceRelay().
                        trace(TRANSPORT_TRACE_MESSAGES, "\n");
            }
            application.processMessage(tMessage);

            replyListener.destroy();
        }

    }

    /**
     * Each constructor opens the Rendezvous environment; finalize closes it to balance that open.
     */
    public RvTransportDriver() throws TibrvException {
        Tibrv.open();
    }

    public RvTransportDriver(RvTransportAddress address) throws TibrvException {
        Tibrv.open();
        setListenAddress(address);
    }

    @Override
    public void finalize() {
        try {
            Tibrv.close();
        } catch (TibrvException exc) {
        }
    }

    public void setListenAddress(RvTransportAddress listenAddress) {
        this.listenAddress = listenAddress;
    }

    public RvTransportAddress getListenAddress() {
        return listenAddress;
    }

    /**
     * Does nothing without a listen address. Takes the shared transport for it, reuses one
     * callback across restarts, and registers a listener with a null closure on the default queue;
     * if the listener cannot be created the failure is traced and listening does not start.
     */
    public void startListening() {
        if (listenAddress == null)
            return;

        transport = manager.getTransport(listenAddress);
        if (listenCallback == null)
            listenCallback = new ListenCallback(this);
        try {
            listener = new TibrvListener(Tibrv.defaultQueue(),
                                         listenCallback,
                                         transport,
                                         listenAddress.getSubject(),
                                         null);
        } catch (TibrvException exc) {
            WssdkTraceRelay.getTraceRelay().
                    trace(TRANSPORT_DEBUG_ROLE, "failed to create RV listener", exc);
            return;
        }
        WssdkTraceRelay.getTraceRelay().
                trace(TRANSPORT_DEBUG_ROLE,
                      "RV server listening on: "+ listenAddress +"\n");
    }

    /**
     * Releases this driver's reference to the listen transport; the manager destroys it only when
     * no other user remains.
     */
    public void stopListening() {
        manager.releaseTransport(listenAddress);
    }

    public void setTransportApplication(TransportApplication application) {
        this.application = application;
    }

    /**
     * One-way send: no application and a zero timeout, so no reply is awaited; an IOException is
     * only traced.
     */
    public void sendMessage(TransportMessage tMessage) {
        try {
            sendMessage(tMessage, null, 0);
        } catch (IOException exc) {
            WssdkTraceRelay.getTraceRelay().
                    trace(TRANSPORT_DEBUG_ROLE,
                          "error sending message: " + exc.getMessage() + "\n");
        }
    }

    /**
     * Needs an RvTransportContext with a destination address, otherwise it traces and returns
     * without sending. With an application a reply is expected: an inbox is created on the
     * destination transport if no reply address is set, and a ReplyWaiter thread sends and waits,
     * so this method returns without waiting. Send failures go both to the application and out as
     * an IOException.
     */
    public void sendMessage(TransportMessage tMessage,
                            TransportApplication application, int timeout) throws IOException {
        RvTransportContext rvContext = (RvTransportContext) tMessage.getTransportContext();
        if (rvContext == null) {
            WssdkTraceRelay.getTraceRelay().
                    trace(TRANSPORT_DEBUG_ROLE, "no outbound context, cannot send message\n");
            return;
        }
        RvTransportAddress destAddress = rvContext.getRvAddress();
        if (destAddress == null) {
            WssdkTraceRelay.getTraceRelay().
                    trace(TRANSPORT_DEBUG_ROLE, "no outbound address, cannot send message\n");
            return;
        }
        TibrvTransport transport = manager.getTransport(destAddress);
        if (WssdkTraceRelay.getTraceRelay().isEnabled(TRANSPORT_DEBUG_ROLE)) {
            WssdkTraceRelay.getTraceRelay().
                    trace(TRANSPORT_DEBUG_ROLE, "sending to " +
                                                destAddress.toString() + '\n');
        }
        try {

            if (WssdkTraceRelay.getTraceRelay().isEnabled(TRANSPORT_TRACE_MESSAGES)) {
                WssdkTraceRelay.getTraceRelay().
                        trace(TRANSPORT_TRACE_MESSAGES,
                              new String(tMessage.getBody().getContent()));
                WssdkTraceRelay.getTraceRelay().
                        trace(TRANSPORT_TRACE_MESSAGES, "\n");
            }
            if (application == null) {
                transport.send(createMessage(rvContext, tMessage));
            } else {
                // setup reply address
                if (rvContext.getReplyAddress() == null) {
                    // The inbox subject is wrapped in an address sharing the destination's
                    // authority, so the reply transport uses the same service, network and daemon.
                    String inbox = transport.createInbox();
                    WssdkTraceRelay.getTraceRelay().
                            trace(TRANSPORT_DEBUG_ROLE, "created inbox for reply: " + inbox + "\n");
                    rvContext.setReplyAddress(new RvTransportAddress(rvContext.getRvAddress(),
                                                                     inbox));
                }

                // The message is built after the reply address is set, so createMessage puts it in
                // as the reply subject.
                ReplyWaiter waiter = new ReplyWaiter(this,
                                                     transport,
                                                     rvContext,
                                                     application,
                                                     createMessage(rvContext, tMessage),
                                                     timeout);
                Thread t = new Thread(waiter);
                t.start();
            }
        } catch (TibrvException exc) {
            WssdkTraceRelay.getTraceRelay().
                    trace(TRANSPORT_DEBUG_ROLE, "RV message send failed", exc);
            if (application != null)
                application.processReplyException(rvContext, exc);
            throw new IOException("RV message send failed: " + exc.getMessage());
        }
    }

    /**
     * Replying to one-way requests is not supported.
     */
    public void noResponse(TransportContext context) throws IOException {
    }

    /**
     * Returns null when the URL does not parse as an RV address.
     */
    public TransportContext createTransportContext(URL url) {
        try {
            return new RvTransportContext(this, url.toString());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public TransportContext createTransportContext(TransportUri url) {
        try {
            return new RvTransportContext(this, url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Targets the request's reply address and returns null when the request carried none. The
     * closure is the request's message ID when known, else the request context's closure, so
     * isInReplyTo can match by equality.
     */
    public TransportContext createReplyContext(TransportContext requestContext) {
        RvTransportContext rvRequestContext = (RvTransportContext) requestContext;
        RvTransportAddress replyAddress = rvRequestContext.getReplyAddress();
        if (replyAddress == null) {
            WssdkTraceRelay.getTraceRelay().
                    trace(TRANSPORT_DEBUG_ROLE, "warning: no reply address for message, cannot construct reply context.\n");
            return null;
        }
        RvTransportContext rvReplyContext = RvTransportContext.makeTransportContext(this, replyAddress);
        Object closure = rvRequestContext.getMessageID();
        if (closure == null) {
            closure = rvRequestContext.getClosure();
        }
        rvReplyContext.setClosure(closure);
        return rvReplyContext;
    }

    /**
     * Returns true if reply context is a reply to request context.
     */
    public boolean isInReplyTo(TransportContext requestContext, TransportContext replyContext) {
        // Matches first by inbox: an inbox subject, prefixed "_INBOX", whose address equals the
        // request's reply address. Otherwise both closures must be non-null and equal; any other
        // case is unmatched and traced.
        RvTransportContext rvRequestContext = (RvTransportContext) requestContext;
        RvTransportContext rvReplyContext = (RvTransportContext) replyContext;
        if (rvReplyContext.getRvAddress().getSubject().startsWith("_INBOX") &&
            rvReplyContext.getRvAddress().equals(rvRequestContext.getReplyAddress())) {
            return true;
        }
        Object closure = rvRequestContext.getClosure();
        if ((closure != null) && (rvReplyContext.getClosure() != null)) {
            return closure.equals(rvReplyContext.getClosure());
        }
        WssdkTraceRelay.getTraceRelay().
                trace(TRANSPORT_DEBUG_ROLE, "warning: cannot match request to reply: no closure");
        return false;
    }

    /**
     * Called to create a RV message from a TransportMessage
     */
    protected TibrvMsg createMessage(RvTransportContext context,
                                     TransportMessage tMessage)
            throws IOException, UnsupportedEncodingException, TibrvException {
        // Field order: optional SOAPAction, then MIME-Version, Content-Type and BODY, then send
        // and reply subjects from the context's addresses.
        TibrvMsg msg = new TibrvMsg();
        // The SOAP action is read from the message's own context, not from the context argument.
        String sa = tMessage.getTransportContext().getSoapAction();
        if (sa != null) {
            msg.add(SOAP_ACTION_HEADER, sa);
        }
        writeMessageFromEntity(msg, tMessage.getBody());
        msg.setSendSubject(context.getRvAddress().getSubject());
        if (context.getReplyAddress() != null)
            msg.setReplySubject(context.getReplyAddress().getSubject());
        return msg;
    }

    /**
     * Copies the body of the tibrv message into the transport message.
     */
    protected void fillTransportMessage(TibrvMsg msg,
                                        TransportMessage tMessage) throws TibrvException, IOException {
        // Only content type and body are copied; processRequest reads SOAPAction separately.
        readEntityFromMessage(msg, tMessage.getBody());
    }

    protected void writeMessageFromEntity(TibrvMsg msg,
                                          TransportEntity entity) throws IOException, UnsupportedEncodingException, TibrvException {
        msg.add(MIME_VERSION_HEADER, "1.0");
        msg.add(CONTENT_TYPE_HEADER, entity.getContentType());
        InputStream is = entity.getContentStream();
        // The content stream is decoded as UTF-8 and re-encoded as UTF-8, so the BODY field
        // carries UTF-8 bytes.
        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
        StringWriter sw = new StringWriter();
        IOHelper.copy(reader, sw);
        msg.add(BODY_FIELD, new TibrvXml(sw.toString().getBytes("UTF-8")));
    }

    protected void readEntityFromMessage(TibrvMsg msg,
                                         TransportEntity entity) throws TibrvException, IOException {
        // Content-Type is read as a String; a missing BODY field becomes an IOException, and the
        // body bytes are stored as received.
        entity.setContentType((String) msg.get(CONTENT_TYPE_HEADER));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        OutputStreamWriter writer = new OutputStreamWriter(os);
        TibrvXml xml = (TibrvXml) msg.get(BODY_FIELD);
        if (xml == null)
            throw new IOException("expected field " + BODY_FIELD + " not found.\n");
        entity.setContent(xml.getBytes());
    }

    /**
     * Runs on the listener callback. Builds a context for the listen address, maps the reply
     * subject, if present, to a reply address sharing the listen authority, copies SOAPAction and
     * body, then runs the application in a new thread so the callback returns quickly. Parse
     * failures are traced and the request dropped.
     */
    protected void processRequest(TibrvMsg msg) {
        if (WssdkTraceRelay.getTraceRelay().isEnabled(TRANSPORT_DEBUG_ROLE)) {
            WssdkTraceRelay.getTraceRelay().trace(TRANSPORT_DEBUG_ROLE,
                                                  "Received request message: " +
                                                  msg + "\n");
        }
        TransportMessage requestMessage = new DefaultTransportMessage();
        RvTransportContext context = RvTransportContext.makeTransportContext(this, listenAddress);
        context.setClosure(listener.getClosure());
        if (msg.getReplySubject() != null)
            context.setReplyAddress(new RvTransportAddress(listenAddress, msg.getReplySubject()));
        requestMessage.setTransportContext(context);
        try {
            // Set the soapAction in the transport context
            requestMessage.getTransportContext().setSoapAction((String) msg.get(SOAP_ACTION_HEADER));

            fillTransportMessage(msg, requestMessage);
        } catch (TibrvException exc) {
            WssdkTraceRelay.getTraceRelay().
                    trace(TRANSPORT_DEBUG_ROLE,
                          "Error parsing request message: " + exc.getMessage());
            return;
        } catch (IOException exc) {
            WssdkTraceRelay.getTraceRelay().
                    trace(TRANSPORT_DEBUG_ROLE,
                          "Error parsing request message: " + exc.getMessage());
            return;
        }

        MessageProcessor thread = new MessageProcessor(application, requestMessage);
        // Threads are named "Request processor 1", "Request processor 2" and so on in order of
        // arrival.
        Thread t = new Thread(thread, "Request processor " + (++requestCount));
        t.start();
    }
}
