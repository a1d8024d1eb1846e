package com.tibco.xml.soap.api;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;

/**
 * A soaplet is an object that can process zero or more headers and the body of a SoapMessage.
 *
 */
public interface Soaplet {
    
    /**
     * Determine whether this soaplet can process a header with the given name and mustUnderstand value.
     * @param headerName The qualified name of header element in question.
     * @param mustUnderstand What does the soap mustUnderstand attribute state?
     * @return true if the header can be processed.
     */
    boolean understands(ExpandedName headerName, boolean mustUnderstand);
    
    /**
     * Determine whether this node is an intermediary
     * @param message The message with the header in question.
     * @param header The header to inspect for actor & mustUnderstand
     * @return true if header is an intermediary
     */
    
    boolean isIntermediary(SoapMessage message, XmlCursor header);
    
    /**
     * Process a SOAP header.
     * @param message The message being processed.
     * @param header The header to process.
     * @param response If a immediate response is desired then a message can be added to this message
     * and returned from this method.
     * @return The result of processing the header.
     * @throws SoapFaultException If the message was invalid, or the target service decided this specific
     * request should be rejected.
     */
    String processHeader(SoapMessage message, XmlCursor header, SoapMessage response) throws SoapFaultException;
    
    /**
     * Process a SOAP message body. Once request processing has completed, then {@link SoapletFinisher#sendReply()}
     * should be called. If anything goes wrong then {@link SoapletFinisher#sendFault(SoapFaultException)} should
     * be called. If no reply is required then {@link SoapletFinisher#noReply()} should be called.
     * 
     * @param requestMessage The request message being processed.
     * @param reply The reply message.
     * @param finisher The callback object that should be used to tell the infrastructure what to do.
     */
    void processBody(SoapMessage requestMessage, SoapMessage reply, SoapletFinisher finisher);
    
}
