package com.tibco.xml.soap.api.transport;

/**
 * Application class that will receive TransportMessage's from a TransportDriver.
 *
 */
public interface TransportApplication {
    
    void processMessage(TransportMessage wrapper);
    
    /**
     * Receives an exception raised while replying, together with that reply's context.
     */
    void processReplyException(TransportContext ctx, Exception exc);
}
