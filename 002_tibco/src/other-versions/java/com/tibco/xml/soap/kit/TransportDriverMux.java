/*
 * Sends the incoming messages and reply exceptions of one TransportDriver out to several
 * TransportApplications, and passes every outbound call (listening, sending, context creation,
 * reply matching) straight to the wrapped driver. Each application is registered with a Predicate.
 * For each incoming TransportContext, getApplication tries the predicates in registration order
 * and falls back to the application registered with a null predicate.
 */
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
 * This class allows multiple TransportApplications to be registered with a single TransportDriver.
 * It needs a way to differentiate between multiple TransportApplications, so it expects the
 * application to pass in some number of Predicates. The Predicate should be able to determine
 * whether the TransportApplication should handle the TransportMessage/Exception. 
 */
public class TransportDriverMux implements TransportApplication, TransportDriver
{

    /**
     * Decides from the context of an incoming message or failed reply whether the paired
     * application should receive it.
     */
    public static interface Predicate {
        public boolean acceptsTransportContext(TransportContext tc);
    }

    
    private TransportDriver driver;
    /**
     * Holds Pair(predicate, application) entries in registration order. The list is synchronized
     * so that registration can run alongside dispatch.
     */
    protected List m_appList;

    /**
     * Receives whatever no predicate accepts. It may be null, in which case unmatched traffic is
     * dropped.
     */
    private TransportApplication defaultApplication;

    public TransportDriverMux(TransportDriver driver) {
        m_appList = Collections.synchronizedList(new ArrayList());
        this.driver = driver;
    }

    /**
     * Registering the same predicate and application twice adds two entries. Only the first can
     * ever match, because lookup stops at the first accepting predicate.
     */
    public void registerApplication(Predicate p, TransportApplication app) {
        // if the transport predicate is null, make app the default application
        if (p==null) {
            defaultApplication=app;
        } else
            m_appList.add(new Pair(p, app));
    }
    
    /**
     * Removal matches an entry by Pair.equals on the given predicate and application. A null
     * predicate clears the default no matter which app is passed.
     */
    public void unregisterApplication(Predicate p, TransportApplication app) {
        if (p==null) {
            defaultApplication=null;
        } else
            m_appList.remove(new Pair(p, app));
    }
    
    public void startListening() throws IOException {
        driver.startListening();
    }

    public void stopListening() {
        driver.stopListening();
    }

    public void setTransportApplication(TransportApplication app) {
    }

    public void sendMessage(TransportMessage message) throws IOException {
        driver.sendMessage(message);
    }
    public void sendMessage(TransportMessage message,
            TransportApplication application, int authorizations)
            throws IOException {
        driver.sendMessage(message, application, authorizations);
    }

    public void noResponse(TransportContext tc) throws IOException {
        driver.noResponse(tc);
    }

    public TransportContext createTransportContext(URL url) {
        return driver.createTransportContext(url);
    }

    public TransportContext createTransportContext(TransportUri uri) {
        return driver.createTransportContext(uri);
    }

    public boolean isInReplyTo(TransportContext request, TransportContext replyTc) {
        return driver.isInReplyTo(request, replyTc);
    }

    public TransportContext createReplyContext(TransportContext request) {
        return driver.createReplyContext(request);
    }

    /**
     * Messages that no predicate accepts and that find no default application are discarded
     * without error.
     */
    public void processMessage(TransportMessage message) {
        TransportApplication app = getApplication(message.getTransportContext());
        if (app != null)
            app.processMessage(message);
    }
    
    public void processReplyException(TransportContext tc, Exception e) {
        TransportApplication app = getApplication(tc);
        if (app != null)
            app.processReplyException(tc, e);
    }

    /**
     * Iterates a snapshot copy, so applications registered or removed during a dispatch do not
     * disturb the loop. The first accepting predicate wins; the default is returned only when none
     * accepts.
     */
    protected TransportApplication getApplication(TransportContext tc) {
        for (Iterator it=new ArrayList(m_appList).iterator() ; it.hasNext() ; ) {
            Pair pair = (Pair) it.next();
            Predicate pred = (Predicate) pair.getFirst();
            if (pred.acceptsTransportContext(tc)) {
                return (TransportApplication) pair.getSecond();
            }
        }
        return defaultApplication;
    }

}
