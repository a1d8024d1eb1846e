package com.tibco.xml.soap.api;

/**
 * A callback that allows {@link Soaplet#processBody(SoapMessage, SoapMessage, SoapletFinisher)}
 * to inform the infrastructure that it has completed its work.
 *
 */
public interface SoapletFinisher {
    
    /**
     * Send the reply.
     * Caller should have set up the reply message.
     */
    void sendReply();
    
    /**
     * Call this to send a reply.
     * @param reply The reply to send. (If different from the <code>reply</code> parameter
     * on {@link Soaplet#processBody(SoapMessage, SoapMessage, SoapletFinisher)}.
     */
    void sendReply(SoapMessage reply);
    
    /**
     * When the Soaplet caught an exception that it wanted to report back in the form of a soap fault.
     * This method will issue the reply packet.
     * @param ex The fault.
     */
    void sendFault(SoapFaultException ex);
    
    /**
     * Call this to pass no reply.
     */
    void noReply();
    
}
