/*
 * Completes the handling of one request by sending something back through a SoapDriver: the
 * prepared reply, a substitute message, a fault built from an exception, or a signal that no
 * response will come. The request and reply are fixed at construction. The reply's transport
 * context is the return route, so a substitute message or a fault takes it over before sending. An
 * IOException from the driver is rethrown unchecked as RuntimeWrapException, so callers of these
 * methods handle no checked exceptions.
 */
package com.tibco.xml.soap.impl;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.SoapletFinisher;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.helpers.TransportContextHelper;

import java.io.IOException;

public class DefaultSoapletFinisher implements SoapletFinisher{
    private SoapDriver soapDriver;
    private SoapMessage request;
    private SoapMessage reply;

    /*
     * @see SoapletFinisher#sendReply()
     */
    public void sendReply() {
        try{
            soapDriver.sendMessage(reply);
        }catch(IOException ioEx){
            throw new RuntimeWrapException(ioEx);
        }
    }

    /*
     * @see SoapletFinisher#sendReply(SoapMessage)
     */
    public void sendReply(SoapMessage message) {
        // The message's own context is kept so its synthetic fields can be copied onto the reply
        // route after the swap.
        TransportContext oldTC = message.getTransportContext();
        TransportContext newTC = reply.getTransportContext() ;
        // The reply's context carries the destination, so the caller's message goes wherever the
        // reply would have gone; the passed message is changed in place.
        message.setTransportContext( newTC) ;
        //Copy any non-content fields (e.g. SOAPAction) from old tc
        TransportContextHelper.copySyntheticFields(oldTC,
                                                   message.getTransportContext());
        try{
            soapDriver.sendMessage(message);
        }catch(IOException ioEx){
            throw new RuntimeWrapException(ioEx);
        }
    }

    /*
     * @see SoapletFinisher#sendFault(SoapFaultException)
     */
    public void sendFault(SoapFaultException soapFaultEx) {
        // The fault is built in the request's SOAP version, so it matches what the requester sent.
        SoapMessage msg = soapFaultEx.createFaultMessage(request.getVersion());
        TransportContext tc = msg.getTransportContext();
        // Works like sendReply(SoapMessage): the fault takes the reply's context, then gets the
        // synthetic fields of its own original context.
        msg.setTransportContext( reply.getTransportContext());

        //Copy any non-content fields (e.g. SOAPAction) from old tc
        TransportContextHelper.copySyntheticFields( tc,
                                                    msg.getTransportContext());

        try{
            soapDriver.sendMessage(msg);
        }catch(IOException ioEx){
            throw new RuntimeWrapException(ioEx);
        }
    }

    /*
     * @see SoapletFinisher#noReply()
     */
    public void noReply() {
        try{
            // Uses the request's context rather than the reply's to tell the driver that nothing
            // will be sent for this request.
            soapDriver.noResponse(request.getTransportContext());
        }catch(IOException ioEx){
            throw new RuntimeWrapException(ioEx);
        }
    }

    /**
     * @param soapDriver
     * @param request
     * @param reply
     */
    public DefaultSoapletFinisher(SoapDriver soapDriver,
                                  SoapMessage request,
                                  SoapMessage reply) {
        this.soapDriver = soapDriver ;
        this.request = request ;
        this.reply = reply ;
    }
}
