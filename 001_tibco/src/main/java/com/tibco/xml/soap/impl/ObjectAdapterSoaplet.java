/*
 * Adapts an ObjectSoaplet, which works on decoded Java arguments, to the Soaplet interface, which
 * works on SOAP messages. processBody decodes the request into an argument array using the wrapped
 * soaplet's WSDL, type converters and reflectors. href references are resolved against the request
 * itself. If any argument stays unresolved, one sender fault listing every broken id is sent.
 * Otherwise execute is called with the first body block's element name and a finisher built over
 * the caller's finisher. Headers get no processing here: processHeader returns null and
 * isIntermediary returns false.
 */
package com.tibco.xml.soap.impl;

import com.tibco.xml.conversion.UnresolvedReference;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.ObjectSoaplet;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.Soaplet;
import com.tibco.xml.soap.api.SoapletFinisher;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.helpers.OperationHelper;
import com.tibco.xml.soap.impl.data.SoapMessageHRefResolver;
import com.tibco.xml.soap.impl.fault.SenderFaultException;

public class ObjectAdapterSoaplet implements Soaplet {
    protected ObjectSoaplet m_ObjectSoaplet;

    public boolean understands(ExpandedName entryName, boolean mustUnderstand) {
        // A header marked mustUnderstand is refused even if the wrapped soaplet knows it, since
        // processHeader does nothing. Optional headers are accepted when the wrapped soaplet knows
        // their name.
        return
        !mustUnderstand &&
                m_ObjectSoaplet.understands(entryName);
    }

    /*
     * @see Soaplet#isIntermediary(SoapMessage, XmlCursor)
     */
    public boolean isIntermediary(
            SoapMessage soapMessage,
            XmlCursor headerBlockCursor) {
        return false;
    }

    /*
     * @see Soaplet#processHeader(SoapMessage, XmlCursor, SoapMessage)
     */
    public String processHeader(
            SoapMessage request,
            XmlCursor headerBlockCursor,
            SoapMessage reply)
            throws SoapFaultException {
        return null;
    }

    /*
     * @see Soaplet#processBody(SoapMessage, SoapMessage, SoapletFinisher)
     */
    public void processBody(
            SoapMessage request,
            SoapMessage reply,
            SoapletFinisher finisher) {
        Object[] args =
            OperationHelper.decodeArguments(
                    m_ObjectSoaplet.getWsdl(),
                    m_ObjectSoaplet.getTypeConverterProvider(),
                    m_ObjectSoaplet.getXmlReflectorProvider(),
                    new SoapMessageHRefResolver(request),
                    request);
        // Joins the id of every unresolved reference with ", ", e.g. "a, b" for two broken hrefs,
        // so one fault reports them all.
        StringBuffer brokenHRefs = new StringBuffer();
        for (int i = 0; i < args.length; ++i) {
            Object arg = args[i];
            if (arg instanceof UnresolvedReference) {
                if (brokenHRefs.length() > 0) {
                    brokenHRefs.append(", ");
                }
                brokenHRefs.append(
                        ((UnresolvedReference)arg).getReferenceId());
            }
        }
        if (brokenHRefs.length() > 0) {
            finisher.sendFault(
                    SenderFaultException.createUnresolvedReferenceException(
                            brokenHRefs.toString()));
        }
        else {
            // The element name of the first body block is what execute receives as the operation
            // name.
            XmlCursor bodyFirstChildCursor =
                ((XmlElement) request.getSoapBodyBlocks().get(0)).getXmlCursor();
            // This is the only path that calls execute. It gets a new finisher that wraps the
            // caller's finisher and the request and reply, so the adapter sends nothing itself
            // here.
            m_ObjectSoaplet.execute(
                    bodyFirstChildCursor.getName(),
                    args,
                    new DefaultObjectSoapletFinisher(
                            m_ObjectSoaplet,
                            finisher,
                            request,
                            reply));
        }
    }

    public ObjectAdapterSoaplet(ObjectSoaplet objectSoaplet) {
        m_ObjectSoaplet = objectSoaplet;
    }

}
