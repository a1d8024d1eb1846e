package com.tibco.xml.soap.api.transport;

import java.io.IOException;
import java.net.URL;

/**
 * A TransportDriver is a handler of a specific transport.
 *
 */
public interface TransportDriver {
    
    /**
     * Begin listening for new messages to be processed.
     * 
     */
    void startListening() throws IOException;
    
    /**
     * Stop listening for incoming messages over this transport.
     */
    void stopListening();
    
    
    /**
     * Set/Register application event call back.
     *  
     * @param app
     */
    void setTransportApplication(TransportApplication app);
    
    /**
     * A request message to send.
     * @param message The soap request to send.
     */
    void sendMessage(TransportMessage message) throws IOException;
    
    /**
     * Send a request message. 
     * @param message The soap request message to send.
     * @param callback The application to "call" back.
     * @param responseFlag Response flags.
     * @throws IOException
     */
    void sendMessage(TransportMessage message, TransportApplication callback, int responseFlag) throws IOException;

    /**
     * There is no response to be sent.
     * 
     * @param inflight The context of the inflight request.
     */
    void noResponse(TransportContext inflight) throws IOException;
    
    /**
     * Build up a transport context from the given location.
     */
    TransportContext createTransportContext(URL url);
    
    /**
     * This overload takes a TransportUri, which can hold any scheme. An opaque URI such as
     * "tel:4567" has no URL form at all, so it can only be addressed this way. The URL overload is
     * limited to what java.net.URL accepts.
     */
    TransportContext createTransportContext(TransportUri url);
    
    /**
     * Create a reply context.
     * @param inflightContext The context in which the reply is required.
     */
    TransportContext createReplyContext(TransportContext inflightContext);
    
    /**
     * Utility to determine whether the two transport contexts represent
     * the same request message.
     * @param responseContext
     * @param outgoingContext
     */
    boolean isInReplyTo(TransportContext responseContext, TransportContext outgoingContext);
}
