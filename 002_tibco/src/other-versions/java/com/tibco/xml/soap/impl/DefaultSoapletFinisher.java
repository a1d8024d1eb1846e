/*
 * Finishes the exchange for one request. DefaultSoapApplication creates it with the driver, the
 * request and the prepared reply. It can send that reply, send a substitute message or a fault to
 * the reply's destination, or tell the driver no response will come. Every send goes through the
 * SOAP driver, and IOExceptions are rethrown as RuntimeWrapException. The reply's transport
 * context must be set before any send method runs, since each one sends to it.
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

/**
 * A default implementation of SoapletFinisher.
 */
public class DefaultSoapletFinisher implements SoapletFinisher
{
    private SoapDriver soapDriver;

    private SoapMessage originalMessage;

    /**
     * Its transport context is the destination for every send; DefaultSoapApplication sets it
     * through updateOutputContext before handing this finisher to a Soaplet.
     */
    private SoapMessage replyMessage;

    public DefaultSoapletFinisher(
        final SoapDriver soapDriver,
        final SoapMessage originalMessage,
        final SoapMessage replyMessage)
    {
        this.soapDriver = soapDriver;
        this.originalMessage = originalMessage;
        this.replyMessage = replyMessage;
    }

    /*
     * @see com.tibco.xml.soap.api.SoapletFinisher#sendReply()
     */
    public void sendReply()
    {
        try
        {
            soapDriver.sendMessage(replyMessage);
        }
        catch (IOException e)
        {
            throw new RuntimeWrapException(e);
        }
    }

    /*
     * @see com.tibco.xml.soap.api.SoapletFinisher#sendReply(com.tibco.xml.soap.api.SoapMessage)
     */
    public void sendReply(SoapMessage message)
    {
        // The message's own context is saved before being replaced by the reply context, then its
        // synthetic fields are copied onto that context; swapping first would lose the source. The
        // copy writes into the shared reply context object.
        TransportContext originalContext = message.getTransportContext();
        message.setTransportContext(replyMessage.getTransportContext());
        TransportContextHelper.copySyntheticFields(originalContext, message.getTransportContext());
        try
        {
            soapDriver.sendMessage(message);
        }
        catch (IOException e)
        {
            throw new RuntimeWrapException(e);
        }
    }

    /*
     * @see com.tibco.xml.soap.api.SoapletFinisher#sendFault(com.tibco.xml.soap.api.SoapFaultException)
     */
    public void sendFault(SoapFaultException e)
    {
        // The fault message is built in the request's SOAP version, then gets the same context
        // swap and field copy as sendReply(SoapMessage).
        SoapMessage message = e.createFaultMessage(originalMessage.getVersion());
        TransportContext originalContext = message.getTransportContext();
        message.setTransportContext(replyMessage.getTransportContext());
        TransportContextHelper.copySyntheticFields(originalContext, message.getTransportContext());
        try
        {
            soapDriver.sendMessage(message);
        }
        catch (IOException ex)
        {
            throw new RuntimeWrapException(ex);
        }
    }

    /*
     * @see com.tibco.xml.soap.api.SoapletFinisher#noReply()
     */
    public void noReply()
    {
        try
        {
            // Uses the request's context, not the reply's, to tell the driver this request gets no
            // response.
            soapDriver.noResponse(originalMessage.getTransportContext());
        }
        catch (IOException e)
        {
            throw new RuntimeWrapException(e);
        }
    }
}
