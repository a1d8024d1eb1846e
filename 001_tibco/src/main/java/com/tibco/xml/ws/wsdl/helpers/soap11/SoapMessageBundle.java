package com.tibco.xml.ws.wsdl.helpers.soap11;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBody;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapFault;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapHeader;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;
import com.tibco.xml.ws.wsdl.helpers.MessageBundle;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A SoapMessageBundle is a MessageBundle who's underlying message is bound to SOAP.
 * <p>
 * Typical client usage is to implement some decision making logic
 * e.g. is a message part in the SOAP Body or a SOAP Header?
 *AND as a convenience to permit a combined lookup of several facets (SOAP, WSDL, and SOAP Bindings)
 *
 */
public class SoapMessageBundle extends MessageBundle {

    /**
     * Cached SOAP Body
     */
    protected WsSoapBody m_body;

    /**
     * Cached SOAP Fault
     */
    protected WsSoapFault m_fault;

    /**
     * Construct a Soap Message Bundle for the given message reference
     */
    public SoapMessageBundle(WsOperationMessageReference messageRef)
    {
        super(messageRef);
    }


    /**
     * Returns an representation of the SOAP Body associated with the current message.
     * <p>
     * this will always be null for a SOAP fault message, use {@link #getSoapFault()}
     * @return  the SoapBody
     */
    public WsSoapBody getSoapBody()
    {
        // Fault messages never report a SOAP Body, and returning here keeps m_body unset for them.
        if (getMessageKind() == WsMessageKind.FAULT)
        {
            return null;
        }

        // Lazily cached, but a null lookup is not remembered, so the lookup repeats on every call
        // until a body is found.
        if (m_body == null)
        {
            m_body = WsSoapBody.getFrom(m_messageReference);
        }
        return m_body;
    }

    /**
     * Conveniece method. Returns the namespace of the contained SOAP Body.
     * returns null if the message is NOT soap, or the body has no namespace.
     * <p>
     * @return    the namespace contained in the SOAP body
     */
    public String getSoapBodyNamespace()
    {
        WsSoapBody body = getSoapBody();
        return body != null ? body.getNamespace() : null;
    }

    /**
     * Convenience method. Returns use ("literal" or "encoded") from the contained SOAP Body.
     * @return  the SoapUse
     */
    public WsSoapUse getSoapBodyUse()
    {
        WsSoapBody body = getSoapBody();
        return body != null ? body.getUse() : null;
    }

    /**
     * Returns an iterator over the WsSoapHeaders associated with the current message
     * @return  an iterator over the SoapHeaders
     */
    public Iterator getSoapHeaders()
    {
        // Headers are the soap:header extension elements of this message reference; each call
        // returns a fresh iterator.
        ExpandedName soapHeaderKindName = WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/soap/").getName("header");
        return m_messageReference.getExtensionElements(soapHeaderKindName);
    }


    /**
     * Returns the SOAP header associated with a part for this message
     * @param  messagePart   the message part
     * @param  namespace   the header namespace
     * @return  the associated Soap Header associated
     */
    public WsSoapHeader getSoapHeader (ExpandedName messagePart, String namespace)
    {
        return WsSoapHeader.getFrom(m_messageReference, messagePart, namespace);
    }

    /**
     * Returns detailed SOAP fault information associated with the current message.
     * Returns null if the message is not a SOAP fault message, or the SoapFault has no associated bindings.
     * @return  the SoapFault
     */
    public WsSoapFault getSoapFault()
    {
        if (getMessageKind() != WsMessageKind.FAULT)
        {
            return null;
        }

        // Cached like m_body: a null result is looked up again on the next call.
        if (m_fault == null)
        {
            m_fault = WsSoapFault.getFrom(m_messageReference);
        }
        return m_fault;
    }

    /**
     * Return true if the name of the WSDLPart is a "known part" according to one or more SOAP Body elements
     * If so the part is known but it default to the SOAP Body.
     * @param localName    the local part name of the message part
     * @return boolean true if a part is the SOAP body part.
     */
     public boolean isBodyPart(String localName)
     {
        // Rules: with no soap:header elements, a missing body or empty parts list puts every
        // existing part in the body; with headers, it puts none there; otherwise only parts named
        // in the list are body parts.
        if ((localName == null) || (localName.length() < 1) ) return false;

        //check the part does in fact exist
        if (getMessage().getMessagePart(ExpandedName.makeName(getMessage().getName().getNamespaceURI(), localName)) == null)
        {
            return false;
        }

        WsSoapBody soapBody = getSoapBody();
        String[] parts = getBodyPartNames();

        //is it a known header?
        List headersList = new ArrayList();

        // Headers are copied only so they can be counted and, in isHeaderPart, scanned again.
        Iterator it = getSoapHeaders();
        while (it.hasNext())
        {
            headersList.add(it.next());
        }

        if (headersList.size() == 0)
        {
            //there are no known SOAP headers, so without a SOAP body or parts list ALL parts are in the body
            if ((soapBody == null) || parts.length < 1)
            {
                return true;
            }
        }
        else
        {
            //there are SOAP headers, so without a SOAP body or parts list NO part is in the body
            if ((soapBody == null) || (parts.length < 1))
            {
                return false;
            }
        }

        //If we have a SOAP Body and it has a parts list then scan the parts list
        for (int i = 0; i < parts.length; i++)
        {
            if (localName.equals(parts[i]))
            {
                return true;
            }
        }

        return false;
    }


    /**
     * Tests whether the supplied part is a known in the body part list.
     *
     * @param part the WsMessagePart.
     * @return boolean true if a part is the SOAP body part.
     */
     public boolean isBodyPart(WsMessagePart part)
     {
        if (part == null) return false;
        return isBodyPart(part.getLocalName());
     }


    /**
     * Tests whether the supplied part is a SOAP header part.
     *
     * @param part
     * @return boolean true if a part is a SOAP Header part.
     */
     public boolean isHeaderPart(WsMessagePart part)
     {
        if (part == null) return false;
        return isHeaderPart(part.getLocalName());
     }


    /**
     * Tests whether the supplied part is a SOAP header part.
     *
     * @param localName
     * @return boolean true if a part is a SOAP Header part.
     */
    public boolean isHeaderPart(String localName)
    {
        // A part is a header part only when some soap:header names it in its part attribute; with
        // no headers the answer is always false, whatever the body says.
        if ((localName == null) || (localName.length() < 1)) {
            return false;
        }

        //check the part does in fact exist
        if (getMessage().getMessagePart(ExpandedName.makeName(getMessage().getName().getNamespaceURI(), localName)) == null)
        {
            // A name that is not a part of the message is never a header part.
            return false;
        }
        WsSoapBody soapBody = getSoapBody();
        String[] parts = getBodyPartNames();

        //is it a known header?
        List headersList = new ArrayList();

        Iterator it = getSoapHeaders();
        while (it.hasNext()) {
            headersList.add(it.next());
        }

        if ((soapBody != null) && parts.length >= 1)
        {
            if (headersList.size() == 0)
            {
                return false;
            }
        }
        else
        {
            if (headersList.size() == 0)
            {
                return false;
            }
        }

        it = headersList.iterator();
        while (it.hasNext())
        {
            WsSoapHeader header = (WsSoapHeader) it.next();
            // Compared by local name only, the same form the callers pass in.
            if (localName.equals(header.getPart()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the local part names of all the parts in the SOAP Body associated with this message.
     * @return the body part names, or all message part names if the SOAP Body has no parts list
     */
    private String[] getBodyPartNames()
    {
        // A body with no parts attribute, or no body at all, yields every message part's local
        // name in message order; an array from getParts is returned unchanged, so an empty one
        // counts as an empty list to the callers.
        WsSoapBody soapBody = getSoapBody();
        String[] parts = null;
        if (soapBody != null)
        {
            parts = soapBody.getParts();
        }
        if (parts == null)
        {
            //No parts attribute
            //think it's in the body then
            List partsList = new ArrayList();
            Iterator it = getMessageParts();
            while (it.hasNext())
            {
                WsMessagePart part = (WsMessagePart) it.next();
                partsList.add(part.getLocalName());
            }

            //Convert the list back to an array of strings
            String[] bodyParts = (String[]) partsList.toArray(new String[0]);
            return bodyParts;
        }

        return parts;
    }
}
