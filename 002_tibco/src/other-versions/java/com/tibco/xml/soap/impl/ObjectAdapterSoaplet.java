/*
 * Adapts an ObjectSoaplet, which works on decoded argument objects, to the Soaplet interface,
 * which works on SOAP messages. It accepts only body blocks whose name the wrapped object
 * understands, and it never processes headers. processBody decodes the input message into
 * arguments using the wrapped soaplet's WSDL, converter providers and an href resolver over the
 * same message. If any argument remains unresolved, it sends a fault; otherwise it calls execute
 * with the first body block's name and a DefaultObjectSoapletFinisher that fills the output
 * message.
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

    public ObjectAdapterSoaplet(ObjectSoaplet oSoaplet) {
        m_ObjectSoaplet=oSoaplet;
    }

    /**
     * Check if this Soaplet will process a body or header block.
     */
    public boolean understands(ExpandedName xname, boolean isHeader) {

        // Header blocks are declined whatever their name; only body blocks are passed to the
        // wrapped soaplet.
        if ((!isHeader) && m_ObjectSoaplet.understands(xname))
            return true;
        return false;
    }

    /**
     * returns true if this soaplet acts as an intermediary for one or more SOAP actors.
     * such intermediary will receive the header block even after it has been processed.
     * @see #processHeader
     */
    public boolean isIntermediary(SoapMessage inMsg, XmlCursor actorHdrCursor) {
        return false;
    }

    /**
     * This soaplet does not process headers.
     * @return always null
     */
    public String processHeader(SoapMessage inMsg, XmlCursor soapHeaderCursor, SoapMessage resultMsg) throws SoapFaultException {
        return null;
    }

    public void processBody(SoapMessage inMsg, SoapMessage outputMsg, SoapletFinisher resultHandler) {

        Object[] argsA = OperationHelper.decodeArguments(m_ObjectSoaplet.getWsdl(), m_ObjectSoaplet.getTypeConverterProvider(),m_ObjectSoaplet.getXmlReflectorProvider(),new SoapMessageHRefResolver(inMsg),inMsg);
        StringBuffer errorBuffer=new StringBuffer();
        // Gathers the id of every argument the decoder left as UnresolvedReference, separated by
        // ", ", so one fault lists every missing reference; for example, ids x and y give "x, y".
        for (int i=0;i<argsA.length;i++) {
            if (argsA[i] instanceof UnresolvedReference) {
                if (errorBuffer.length()>0)
                    errorBuffer.append(", ");
                errorBuffer.append(((UnresolvedReference)argsA[i]).getReferenceId());
            }
        }
        if (errorBuffer.length()>0) {
            // The fault goes through the finisher, and the method returns without calling execute.
            resultHandler.sendFault(SenderFaultException.createUnresolvedReferenceException(errorBuffer.toString()));
            return;
        }

        // The operation name is read from the first body block, so at least one body block is
        // required.
        XmlElement inputElement=(XmlElement)inMsg.getSoapBodyBlocks().get(0);
        XmlCursor cursor=inputElement.getXmlCursor();
        m_ObjectSoaplet.execute(cursor.getName(), argsA, new DefaultObjectSoapletFinisher(m_ObjectSoaplet,resultHandler,inMsg,outputMsg));
    }
}
