/*
 * Locates WSDL operations bound with SOAP 1.2 and wraps them in operation bundles that read the
 * soap12 binding, operation, address, body, header and fault elements instead of the SOAP 1.1
 * ones. The static finders go from services to ports to each port's binding, and accept a match
 * only when both the binding and the operation carry their soap12 element.
 * getOperationOfSoapRequest matches an incoming request against every SOAP 1.2 operation by RPC
 * request name, by soapAction, or by the first input part's element. Message bundles are created
 * on demand through storeMessageBundle as the nested SoapMessageBundle12, which caches its body
 * and fault elements.
 */
package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBody;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapFault;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;
import com.tibco.xml.ws.wsdl.helpers.MessageBundle;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;
import com.tibco.xml.ws.wsdl.helpers.soap11.SoapMessageBundle;
import com.tibco.xml.ws.wsdl.helpers.soap11.SoapOperationBundle;

import java.util.Iterator;

/**
 * A SoapOperationBundle whose operation is bound to SOAP 1.2: the same lookups as its
 * superclass, made on the soap12 WSDL extension elements.
 */
public class SoapOperationBundle_12 extends SoapOperationBundle
{
    public SoapOperationBundle_12(WsOperationReference opRef)
    {
        super(opRef);
    }

    public SoapOperationBundle_12(WsOperationReference opRef, WsPort port)
    {
        super(opRef, port);
    }

    /**
     * The first SOAP 1.2 bound operation of the given name in any service and port, else null.
     */
    public static SoapOperationBundle findSoapOperation(WsWsdl wsdl, ExpandedName elementName)
    {
        // The loop ends at the first service that gives a non-null bundle, so the order of the
        // service iterator decides which of several matches is returned.
        SoapOperationBundle soapOperation = null;
        for (Iterator it = wsdl.getServices(); (soapOperation == null) && it.hasNext();)
        {
            soapOperation = findSoapOperation(wsdl, ((WsService) it.next()).getName(), elementName);
        }
        return soapOperation;
    }

    public static SoapOperationBundle findSoapOperation(WsWsdl wsdl, ExpandedName serviceName, ExpandedName elementName)
    {
        SoapOperationBundle soapOperation = null;
        WsService service = wsdl.getService(serviceName);
        // Each port is tried in turn, and the first whose binding is SOAP 1.2 and has the named
        // operation ends the loop.
        for (Iterator it = service.getPorts(); (soapOperation == null) && it.hasNext();)
        {
            soapOperation = findSoapOperation(wsdl, serviceName, ((WsPort) it.next()).getName(), elementName);
        }
        return soapOperation;
    }

    public static SoapOperationBundle findSoapOperation(WsWsdl wsdl, ExpandedName serviceName, ExpandedName portName, ExpandedName elementName)
    {
        WsService service = wsdl.getService(serviceName);
        // A missing service or port gives null rather than an exception.
        WsPort port = (service == null) ? null : service.getPort(portName);
        if (port == null)
        {
            return null;
        }
        WsBinding binding = port.getBinding();
        // A binding without a soap12:binding element, such as a SOAP 1.1 binding, is skipped, so
        // an operation of the same name under such a binding is never returned here.
        if (WsSoapBinding_12.getFrom(binding) != null)
        {
            WsOperationReference opRef = binding.getOperation(elementName);
            // The operation must also carry soap12:operation, so a match on the binding alone is
            // not enough.
            if (opRef != null && WsSoapOperation_12.getFrom(opRef) != null)
            {
                // The port is kept so the bundle can later read that port's soap12:address.
                return new SoapOperationBundle_12(opRef, port);
            }
        }
        return null;
    }

    /**
     * As {@link SoapOperationBundle#getOperationOfSoapRequest}, over the SOAP 1.2 bound operations.
     */
    public static SoapOperationBundle getOperationOfSoapRequest(WsWsdl wsdl, ExpandedName elementName, String soapAction)
    {
        // found holds the last document-style operation whose first input part element matches,
        // and found_by_action holds the last one whose soapAction equals the request's. Each later
        // match overwrites an earlier one.
        SoapOperationBundle found = null;
        SoapOperationBundle found_by_action = null;
        for (Iterator sit = wsdl.getServices(); sit.hasNext();)
        {
            for (Iterator pit = ((WsService) sit.next()).getPorts(); pit.hasNext();)
            {
                WsBinding binding = ((WsPort) pit.next()).getBinding();
                if (WsSoapBinding_12.getFrom(binding) == null)
                {
                    continue;
                }
                for (Iterator it = binding.getOperations(); it.hasNext();)
                {
                    WsOperationReference op = (WsOperationReference) it.next();
                    // The bundle is built without a port, so getSoapAddressUri on it gives null.
                    SoapOperationBundle_12 opBundle = new SoapOperationBundle_12(op);
                    // An RPC operation is compared only by its request name and returns at once on
                    // a match, so an RPC match wins over any soapAction or element match, even one
                    // found earlier.
                    if (opBundle.getSoapStyle() == WsSoapStyle.RPC)
                    {
                        if (elementName.equals(getSoapOperationRequestName(opBundle)))
                        {
                            return opBundle;
                        }
                        continue;
                    }
                    String opSoapAction = opBundle.getSoapAction();
                    // The soapAction is used only when the request and the operation both give one
                    // and the operation's is not empty. Otherwise the operation falls back to
                    // element matching. For example, request action urn:a with an operation that
                    // has no soapAction goes to the element branch.
                    if ((soapAction != null) && (opSoapAction != null) && !opSoapAction.equals(""))
                    {
                        if (opSoapAction.equals(soapAction))
                        {
                            found_by_action = opBundle;
                        }
                    }
                    else
                    {
                        Iterator parts = opBundle.getInputMessage().getMessageParts();
                        // Only the first input part is checked, so an operation with no input
                        // parts never matches by element.
                        if (parts.hasNext())
                        {
                            WsMessagePart part = (WsMessagePart) parts.next();
                            if ((part.getElement() != null) && part.getElement().getExpandedName().equals(elementName))
                            {
                                found = opBundle;
                            }
                        }
                    }
                }
            }
        }
        // A soapAction match wins over an element match, whatever order they were found in.
        return found_by_action != null ? found_by_action : found;
    }

    /**
     * The RPC request name: the operation name in the SOAP 1.2 body namespace of a request-response
     * operation, else the operation's own name.
     */
    private static ExpandedName getSoapOperationRequestName(SoapOperationBundle_12 opBundle)
    {
        String requestNamespace = null;
        // Only a request-response operation looks at its input body namespace; a one-way operation
        // keeps its own name.
        if (opBundle.isRequestResponse())
        {
            requestNamespace = ((SoapMessageBundle) opBundle.getInputMessage()).getSoapBodyNamespace();
        }
        if (requestNamespace == null)
        {
            // With no body namespace, the operation name is returned whole, with its own
            // namespace.
            return opBundle.getName();
        }
        // Example: body namespace urn:x and operation name {urn:y}getQuote give {urn:x}getQuote.
        return ExpandedName.makeName(requestNamespace, opBundle.getName().getLocalName());
    }

    public WsSoapOperation getSoapOperation()
    {
        // After the first lookup the result is cached in the inherited m_soapOp field; a null
        // result is looked up again on each call.
        if (m_soapOp == null)
        {
            m_soapOp = WsSoapOperation_12.getFrom(m_opRef);
        }
        return m_soapOp;
    }

    public WsSoapBinding getSoapBinding()
    {
        WsBinding binding = this.getBinding();
        // A bundle with no binding gives null rather than an exception.
        return binding != null ? WsSoapBinding_12.getFrom(binding) : null;
    }

    public String getSoapAddressUri()
    {
        // The address is read only when the bundle has a port, and is then cached in m_addr, so a
        // bundle built from an operation alone always gives null.
        if (m_port != null && m_addr == null)
        {
            m_addr = WsSoapAddress_12.getFrom(m_port);
        }
        return (m_addr != null) ? m_addr.getLocation() : null;
    }

    public boolean isJmsBinding()
    {
        // Compares the transport attribute of the port binding's soap12:binding with the JMS
        // transport URI. This needs a port whose binding carries soap12:binding.
        return WsVersions.JMS_11_TRANSPORT_URI.equals(WsSoapBinding_12.getFrom(m_port.getBinding()).getTransport());
    }

    public boolean isRvBinding()
    {
        // The same check as isJmsBinding, against the RV transport URI.
        return WsVersions.RV_11_TRANSPORT_URI.equals(WsSoapBinding_12.getFrom(m_port.getBinding()).getTransport());
    }

    protected MessageBundle storeMessageBundle(ExpandedName messageName)
    {
        MessageBundle mb = null;
        // A null message name gives null and leaves m_messages unchanged.
        if (messageName != null)
        {
            WsOperationMessageReference opRef = m_opRef.getMessage(messageName);
            if (opRef != null)
            {
                // The soap12 message bundle is used so that body, header and fault lookups read
                // the SOAP 1.2 elements.
                mb = new SoapMessageBundle12(opRef);
                associateMessage(mb);
                // The bundle is stored in m_messages under the message name it was built for.
                m_messages.put(messageName, mb);
            }
        }
        return mb;
    }

    /**
     * A SoapMessageBundle reading the soap12 body, header and fault elements.
     */
    private static class SoapMessageBundle12 extends SoapMessageBundle
    {
        SoapMessageBundle12(WsOperationMessageReference messageRef)
        {
            super(messageRef);
        }

        public WsSoapBody getSoapBody()
        {
            // A fault message has no body, so only non-fault messages read soap12:body.
            if (getMessageKind() == WsMessageKind.FAULT)
            {
                return null;
            }
            if (m_body == null)
            {
                // The result is cached in the inherited m_body field. The cast needs the class
                // registered for soap12:body to extend WsSoapBody, as WsSoapBody_12 does.
                m_body = (WsSoapBody) m_messageReference.getExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_12).getName("body"));
            }
            return m_body;
        }

        public Iterator getSoapHeaders()
        {
            // Header elements are not cached: each call asks the message reference for all
            // soap12:header elements again.
            return m_messageReference.getExtensionElements(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_12).getName("header"));
        }

        public WsSoapFault getSoapFault()
        {
            // Only fault messages carry soap12:fault, so other message kinds give null.
            if (getMessageKind() != WsMessageKind.FAULT)
            {
                return null;
            }
            if (m_fault == null)
            {
                m_fault = (WsSoapFault) m_messageReference.getExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_12).getName("fault"));
            }
            return m_fault;
        }
    }
}
