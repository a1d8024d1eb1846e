/*
 * Turns the plain Java results of an ObjectSoaplet into a SOAP reply. Result values are encoded
 * into an XmlElement with the soaplet's WSDL, type converters and reflectors, appended to the
 * reply body, and sent through the wrapped SoapletFinisher. No-result, exception and
 * explicit-fault outcomes are forwarded to that same finisher.
 */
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
 * Bound to one request and its reply; each outcome method ends in exactly one call on
 * soapletFinisher.
 */
public class DefaultObjectSoapletFinisher implements ObjectSoapletFinisher {

    private ObjectSoaplet objectSoaplet;
    private SoapletFinisher soapletFinisher;
    /**
     * Passed to the result encoder together with the result values.
     */
    private SoapMessage request;
    private SoapMessage reply;
    
    public DefaultObjectSoapletFinisher(ObjectSoaplet objectSoaplet,
                                        SoapletFinisher soapletFinisher,
                                        SoapMessage request,
                                        SoapMessage reply) {
        this.objectSoaplet = objectSoaplet;
        this.soapletFinisher = soapletFinisher;
        this.request = request;
        this.reply = reply;
    }

    /**
     * @see com.tibco.xml.soap.api.ObjectSoapletFinisher#sendResult(Object)
     */
    public void sendResult(Object o) {
        // A single value is wrapped in a one-element array and takes the array path.
        sendResult(new Object[] {o});
    }
    
    /**
     * @see com.tibco.xml.soap.api.SoapletFinisher#sendReply()
     */
    public void sendResult(Object[] result) {
        // Encoding also takes the reply's declared body namespaces, so the result element is
        // written against the reply's namespace declarations.
        XmlElement resultElement =
            OperationHelper.encodeResultBody(objectSoaplet.getWsdl(),
                                    objectSoaplet.getTypeConverterProvider(),
                                    objectSoaplet.getXmlReflectorProvider(),
                                    request, result, reply.getBodyDeclaredNamespaces(), true);
            
        // Appended before sendReply, so the block is part of the message that is sent.
        reply.getSoapBodyBlocks().add(resultElement);
        // finally (or whatever happened so far) send the reply soap message
        soapletFinisher.sendReply();
    }

    /**
     * @see com.tibco.xml.soap.api.SoapletFinisher#noReply()
     */
    public void noResult() {
        // Forwarded to noReply, so no reply message is built from the reply object.
        soapletFinisher.noReply();
    }

    /**
     * @see com.tibco.xml.soap.api.SoapletFinisher#sendFault(SoapFaultException)
     */
    public void throwException(Exception e) {
        // TODO: use operation (incl ErrorMessage) to find detailed typed fault
        soapletFinisher.sendFault(
            new ReceiverFaultException("Exception while processing incoming message", null));
    }

    /**
     * @see com.tibco.xml.soap.api.SoapletFinisher#sendFault(SoapFaultException)
     */
    public void throwRuntimeException(RuntimeException e) {
        // TODO: read from e
        soapletFinisher.sendFault(
            new SenderFaultException("Runtime exception while processing incoming message", null));
    }

    /**
     * @see com.tibco.xml.soap.api.SoapletFinisher#sendFault(SoapFaultException)
     */
    public void sendFault(SoapFaultException fault) {
        // The caller's fault is passed on unchanged, unlike the exception methods, which wrap it
        // into generic faults.
        soapletFinisher.sendFault(fault);
    }

}
