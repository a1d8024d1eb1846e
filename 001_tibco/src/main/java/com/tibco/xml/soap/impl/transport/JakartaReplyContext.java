package com.tibco.xml.soap.impl.transport;

import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;

/**
 * A TransportContext for an HTTP reply
 */
public class JakartaReplyContext extends DefaultTransportContext {

    private TransportContext originalContext;

    /**
     * Returns the original context that this reply is reply to
     */
    public TransportContext getOriginalContext() {
        // Never null, since the constructor dereferences it.
        return this.originalContext; 
    }
    
    /**
     * @param originalContext the context this reply answers
     */
    public JakartaReplyContext(TransportDriver transport, TransportContext originalContext) {
        // The reply shares the request's transport URI. A null originalContext makes this throw
        // NullPointerException.
        super(transport, originalContext.getTransportUri());
        this.originalContext = originalContext;
    }
}
