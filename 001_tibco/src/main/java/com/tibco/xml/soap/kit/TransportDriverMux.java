package com.tibco.xml.soap.kit;

import com.tibco.util.Pair;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps a transport driver and dispatches received messages to the first
 * registered application whose predicate accepts the transport context,
 * falling back to the default application.
 */
public class TransportDriverMux implements TransportDriver, TransportApplication {
    
    /**
     * Decides whether an application accepts a transport context.
     */
    public interface Predicate {
        /**
         * Called in registration order for every received message and reply exception until one
         * returns true. An exception thrown here propagates out of processMessage or
         * processReplyException.
         */
        boolean acceptsTransportContext(TransportContext context);
    }

    /**
     * Holds Pair(predicate, app) entries in registration order, and earlier entries win.
     * Duplicates are kept, and the default application is never in this list.
     */
    protected List m_appList = Collections.synchronizedList(new ArrayList());
    
    private TransportApplication defaultApplication;

    /**
     * Every TransportDriver call is forwarded to this driver; the mux adds only the routing of
     * received messages and reply exceptions.
     */
    public TransportDriverMux(TransportDriver transportDriver) {
        this.transportDriver = transportDriver;
    }
    
    /**
     * Registers an application; a null predicate sets the default application.
     */
    public void registerApplication(Predicate predicate, TransportApplication app) {
        // A null predicate replaces any previous default. The app may itself be null, which leaves
        // no fallback.
        if (predicate == null) {
            defaultApplication = app;
        }
        else {
            m_appList.add(new Pair(predicate, app));
        }
    }
    
    public void unregisterApplication(Predicate predicate, TransportApplication app) {
        // Clears the default whatever app is passed.
        if (predicate == null) {
            defaultApplication = null;
        }
        else {
            // Removes at most one entry, matched by Pair.equals; a pair that was never added is
            // ignored.
            m_appList.remove(new Pair(predicate, app));
        }
    }
    
    /**
     * Start listening for transport messages.
     *
     * @throws IOException if error with transport.
     */
    public void startListening() throws IOException {
        this.transportDriver.startListening();
    }

    /**
     * Stop listening for transport messages.
     */
    public void stopListening() {
        this.transportDriver.stopListening();
    }

    /**
     * Set the application object to be called back with received transport messages.
     * <p/>
     * <strong> Note: This method does nothing here. </strong>
     * @param transportApplication the callback object
     */
    public void setTransportApplication(TransportApplication transportApplication) {
    }

    /**
     * Send a message over the transport.
     *
     * @param transportMessage the bytes etc. to send
     * @throws IOException if error with transport
     */
    public void sendMessage(TransportMessage transportMessage)
            throws IOException {
        this.transportDriver.sendMessage(transportMessage);
    }

    /**
     * Send a message over the transport, with an application for the reply.
     *
     * @param transportMessage         message to be sent
     * @param replyTransportApplication application that receives the reply
     * @param timeoutMillis            timeout in milliseconds
     * @throws IOException if error with transport
     */
    public void sendMessage(TransportMessage transportMessage,
                            TransportApplication replyTransportApplication,
                            int timeoutMillis)
            throws IOException {
        this.transportDriver.sendMessage(transportMessage, replyTransportApplication, timeoutMillis);
    }

    /**
     * Signal that no response will be sent for a received message.
     *
     * @param replyTransportContext the TransportContext of the message to reply to
     * @throws IOException if error with transport
     */
    public void noResponse(TransportContext replyTransportContext) throws IOException {
        this.transportDriver.noResponse(replyTransportContext);
    }

    /**
     * Create a TransportContext object for received URL
     */
    public TransportContext createTransportContext(URL requestURL) {
        return this.transportDriver.createTransportContext(requestURL);
    }

    /**
     * Create a TransportContext object for received TransportUri
     */
    public TransportContext createTransportContext(TransportUri requestTransportUri) {
        return this.transportDriver.createTransportContext(requestTransportUri);
    }

    /**
     * Determines if an incoming <code>TransportContext</code> is a reply to an
     * outgoing <code>TransportContext</code>.
     *
     * @param outgoing the context that was used in the outgoing message
     * @param incoming the context that was received in answer to the outgoing message
     * @return true if the incoming context is a reply to the outgoing context
     */
     
    public boolean isInReplyTo(TransportContext outgoing,
                               TransportContext incoming) {
        // let driver implementation determine if an incoming transport
        // context is a reply to an outgoing transport context.
        
        return this.transportDriver.isInReplyTo(outgoing, incoming);
    }
    
    /**
     * Create the context for a reply to a received message.
     *
     * @param transportContext the context of the received message
     * @return the context for the reply
     */

    public TransportContext createReplyContext(TransportContext transportContext) {
        return this.transportDriver.createReplyContext(transportContext);
    }

    /**
     * Pass in a received message.
     *
     * @param transportMessage the received message
     */
    public void processMessage(TransportMessage transportMessage) {
        // With no matching predicate and no default, the message is dropped without notice.
        TransportApplication app = getApplication(transportMessage.getTransportContext());
        if (app != null) {
            app.processMessage(transportMessage);
        }
    }

    /**
     * Pass in a communication-type exception.
     *
     * @param replyTransportContext the TransportContext object that was used
     *                              when initiating the original message that caused the problem
     * @param exception             the exception that was thrown
     */
    public void processReplyException(TransportContext replyTransportContext,
                                      Exception exception) {
        // Routed by the context of the failed outgoing message, through the same predicates used
        // for received messages.
        TransportApplication app = getApplication(replyTransportContext);
        if (app != null) {
            app.processReplyException(replyTransportContext, exception);
        }
    }
    
    private TransportDriver transportDriver;

    /**
     * Get application registered for this transportContext
     */
    protected TransportApplication getApplication(TransportContext outgoing) {
        TransportApplication app;
        
        // First match wins, so a later, broader predicate never sees contexts that an earlier one
        // accepted.
        for (Iterator apps = new ArrayList(m_appList).iterator(); apps.hasNext();) {
            Pair pair = (Pair)apps.next();
            Predicate predicate = (Predicate)pair.getFirst();
            if (predicate.acceptsTransportContext(outgoing)) {
                app = (TransportApplication)pair.getSecond();
                return app;
            }
        }
        
        // This is null when no default was registered.
        return defaultApplication;
    }

}
