package com.tibco.xml.soap.impl;

import com.tibco.xml.soap.api.ObjectSoaplet;
import com.tibco.xml.soap.api.ObjectSoapletFinisher;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.SoapletFinisher;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.helpers.OperationHelper;
import com.tibco.xml.soap.impl.fault.ReceiverFaultException;
import com.tibco.xml.soap.impl.fault.SenderFaultException;

/**
 * This class serves as the <code>ObjectSoapletFinisher</code> that is 
 * passed into an <code>ObjectSoaplet</code> as it responds to a
 * <code>SoapMessage</code>.  It populates the <code>SoapMessage</code>'s 
 * SOAP body with an operation result before delegating via a 
 * <code>SoapletFinisher</code> to the appropriate Soap Driver.
 * 
 * 
 */
public class DefaultObjectSoapletFinisher implements ObjectSoapletFinisher {
    //.......................................................................
    // Class Members
    //.......................................................................
    private ObjectSoaplet soaplet;
    /**
     * The soaplet, this finisher, the request and the reply are assigned only in the constructor,
     * and none is checked for null.
     */
    private SoapletFinisher finisher;
    private SoapMessage request;
    private SoapMessage reply;
    
    //.......................................................................
    // Public Methods
    //.......................................................................
    
    /**
     * The <code>ObjectSoaplet</code> calls this method when it's sending a
     * reply to a Soap request for an operation result of type Object. 
     * 
     * @param result is the Object to return.
     */
    public void sendResult(
            Object result) {
        
        // Delegate to the primary send method.
        sendResult(new Object[] { result });
    }
    
    /**
     * The <code>ObjectSoaplet</code> calls this method when it's sending a
     * reply to a Soap request for an operation result of type Object[]. 
     * 
     * @param results are the Objects comprising the return type of an
     *        operation described by its corresponding WSDL.
     */
    public void sendResult(
            Object[] results) {

        // Generate the response XML.
        XmlElement bodyBlock =
                OperationHelper.encodeResultBody(
                        soaplet.getWsdl(),
                        soaplet.getTypeConverterProvider(),
                        soaplet.getXmlReflectorProvider(),
                        request, 
                        results,
                        reply.getBodyDeclaredNamespaces(), 
                        /*encodingFlag*/ true);

        // Location the response XML within the message body.
        reply.getSoapBodyBlocks().add(bodyBlock);

        // Let the SoapDriver finish the sending to the true destination.
        finisher.sendReply();
    }
    
    /**
     * Tells the corresponding <code>SoapletFinisher</code> that no
     * reply will be sent.
     */
    public void noResult() {
        // No body block is added; the lower finisher is told that no reply follows.
        finisher.noReply();
    }
    
    /**
     * The <code>ObjectSoaplet</code> calls this method when there is an 
     * <code>Exception</code> as it attempts to perform an operation.
     */
    public void throwException(
            Exception e) {
        
        // The caught exception is not carried in the fault; the client receives only this fixed
        // receiver-fault text.
        ReceiverFaultException reportedX =
                new ReceiverFaultException(
                        "Exception while processing incoming message", null);
        
        finisher.sendFault(reportedX);
    }
    
    /**
     * Reports a runtime exception to the client as a sender fault.
     */
    public void throwRuntimeException(
            RuntimeException e) {
        
        // Runtime exceptions are reported as sender faults, while checked exceptions become
        // receiver faults. Again, only the fixed text is sent.
        SenderFaultException reportedX =
                new SenderFaultException(
                        "Runtime exception while processing incoming message", null);
        
        finisher.sendFault(reportedX);
    }

    
    /**
     * The <code>ObjectSoaplet</code> calls this method when there is an 
     * <code>SoapFaultException</code> as it attempts to perform an operation.
     */
    public void sendFault(
            SoapFaultException fault) {
        
        // The fault is passed to the lower finisher unchanged.
        finisher.sendFault(fault);
    }
    
    //.......................................................................
    // Constructor
    //.......................................................................
    
    /**
     * Creates an <code>DefaultObjectSoapletFinisher</code>.  
     * 
     * @param soaplet is the soaplet whose results are encoded.
     * @param finisher is the next level down <code>SoapletFinisher</code>.
     * @param request is the incoming request.
     * @param reply is the reply being filled in.
     */
    public DefaultObjectSoapletFinisher(
            ObjectSoaplet soaplet,
            SoapletFinisher finisher,
            SoapMessage request, 
            SoapMessage reply) {
        
        super();
        
        this.soaplet = soaplet;
        this.finisher = finisher;
        this.request = request;
        this.reply = reply;
    }
}
