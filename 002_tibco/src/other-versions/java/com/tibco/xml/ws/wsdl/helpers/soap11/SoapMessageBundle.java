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

public class SoapMessageBundle extends MessageBundle {

    protected WsSoapBody m_body;
    protected WsSoapFault m_fault;

    public SoapMessageBundle(WsOperationMessageReference mr) {
        super(mr);
    }

    /**
     * Fault messages never have a soap:body. A body that is not found is looked up again on each
     * call.
     */
    public WsSoapBody getSoapBody() {
        if (getMessageKind() == WsMessageKind.FAULT) {
            return null;
        }
        if (m_body == null) {
            m_body = WsSoapBody.getFrom(m_messageReference);
        }
        return m_body;
    }

    public String getSoapBodyNamespace() {
        WsSoapBody body = getSoapBody();
        if (body != null) {
            return body.getNamespace();
        }
        return null;
    }

    public WsSoapUse getSoapBodyUse() {
        WsSoapBody body = getSoapBody();
        if (body != null) {
            return body.getUse();
        }
        return null;
    }

    public Iterator getSoapHeaders() {
        // Collects the header extension elements of the SOAP 1.1 binding namespace from the
        // message reference.
        Iterator headers = m_messageReference.getExtensionElements(WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/soap/").getName("header"));
        return headers;
    }

    public WsSoapHeader getSoapHeader(ExpandedName name, String part) {
        WsSoapHeader header = WsSoapHeader.getFrom(m_messageReference, name, part);
        return header;
    }

    /**
     * Only fault messages carry a soap:fault.
     */
    public WsSoapFault getSoapFault() {
        if (getMessageKind() != WsMessageKind.FAULT) {
            return null;
        }
        if (m_fault == null) {
            m_fault = WsSoapFault.getFrom(m_messageReference);
        }
        return m_fault;
    }

    /**
     * Is the message part part referred to by the localName part of a RPC
     * literal soap body? If the target message contains input parts that are
     * NOT FOUND in the set of soap body parts or headers then <code>false</code>
     * will be returned.
     *
     * @param mp the message part
     */
    public boolean isBodyPart(WsMessagePart mp) {
        if (mp == null) {
            return false;
        }
        return isBodyPart(mp.getLocalName());
    }

    /**
     * Is the message part part referred to by the localName part of a RPC
     * literal soap body? If the target message contains input parts that are
     * NOT FOUND in the set of soap body parts or headers then <code>false</code>
     * will be returned.
     *
     * @param localName the local name of the message part
     */
    public boolean isBodyPart(String localName) {
        // The name must belong to a part of the message, in the message's namespace. With no
        // headers, a missing body or an empty parts list counts every part as body. With headers,
        // the same case means no body parts. Example: parts a and b, soap:body parts="a", a header
        // for b, gives false for "b".
        if (localName == null || localName.length() < 1) {
            return false;
        }
        if (this.getMessage().getMessagePart(ExpandedName.makeName(this.getMessage().getName().getNamespaceURI(), localName)) == null) {
            return false;
        }
        WsSoapBody body = this.getSoapBody();
        String[] parts = getSoapParts();
        List headers = new ArrayList();
        for (Iterator iter = this.getSoapHeaders(); iter.hasNext();) {
            headers.add(iter.next());
        }
        if (headers.size() == 0) {
            if ((body == null) || (parts.length < 1)) {
                return true;
            }
        } else {
            if ((body == null) || (parts.length < 1)) {
                return false;
            }
        }
        for (int i = 0; i < parts.length; i++) {
            if (localName.equals(parts[i])) {
                return true;
            }
        }
        return false;
    }

    public boolean isHeaderPart(WsMessagePart mp) {
        if (mp == null) {
            return false;
        }
        return isHeaderPart(mp.getLocalName());
    }

    /**
     * True only when some soap:header names this part. With no header elements it is false
     * whatever the body says.
     */
    public boolean isHeaderPart(String localName) {
        if (localName == null || localName.length() < 1) {
            return false;
        }
        if (this.getMessage().getMessagePart(ExpandedName.makeName(this.getMessage().getName().getNamespaceURI(), localName)) == null) {
            return false;
        }
        WsSoapBody body = this.getSoapBody();
        String[] parts = getSoapParts();
        List headers = new ArrayList();
        for (Iterator iter = this.getSoapHeaders(); iter.hasNext();) {
            headers.add(iter.next());
        }

        if ((body == null) || (parts.length < 1)) {
            if (headers.size() == 0) {
                return false;
            }
        } else {
            if (headers.size() == 0) {
                return false;
            }
        }
        for (Iterator iter = headers.iterator(); iter.hasNext();) {
            WsSoapHeader header = (WsSoapHeader) iter.next();
            String part = header.getPart();
            if (localName.equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no soap:body or no parts list, returns every message part's local name in message
     * order. Otherwise returns the listed parts.
     */
    private String[] getSoapParts() {
        WsSoapBody body = this.getSoapBody();
        String[] parts = null;
        if (body != null) {
            parts = body.getParts();
        }
        if (parts == null) {
            /*
             * a null part means all parts in the target message are to be
             * considered as part of the soap body.
             */
            List partList = new ArrayList();
            for (Iterator iter = this.getMessageParts(); iter.hasNext();) {
                WsMessagePart part = (WsMessagePart) iter.next();
                partList.add(part.getLocalName());
            }
            return (String[]) partList.toArray(new String[0]);
        }
        return parts;
    }

}
