package com.tibco.xml.ws.wsdl.helpers.soap11;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;
import com.tibco.xml.ws.wsdl.helpers.MessageBundle;
import com.tibco.xml.ws.wsdl.helpers.OperationBundle;

import java.util.Iterator;

/**
 * A SoapOperationBundle is an OperationBundle which is also bound to SOAP.
 * <p>
 *
 * @exclude
 */
public class SoapOperationBundle extends OperationBundle
{
    protected WsSoapOperation m_soapOp;
    protected WsSoapAddress m_addr;

    /**
     * Construct an SoapOperationBundle NOT associated with any port/binding or service.
     *
     * @param opRef
     */
    public SoapOperationBundle(WsOperationReference opRef)
    {
        super(opRef);
    }


    /**
     * Construct a SOAP Operation Bundle.
     * @param opRef
     * @param port
     */
    public SoapOperationBundle(WsOperationReference opRef, WsPort port)
    {
        super(opRef, port);
    }


    /**
     * Find the first SOAP Operation Bundle in a WSDL defintion, searching all its services
     * and ports for a SOAP-bound operation of the given name.
     *
     * @param wsdl
     * @param elementName
     * @return a SoapOperationBundle else null
     */
    public static SoapOperationBundle findSoapOperation(WsWsdl wsdl, ExpandedName elementName)
    {
        SoapOperationBundle soapOperation = null;
        // Services are tried in getServices order and the search stops at the first match.
        for (Iterator it = wsdl.getServices(); ((soapOperation == null) && (it.hasNext()));)
        {
            WsService s = (WsService) it.next();
            soapOperation = findSoapOperation(wsdl, s.getName(), elementName);
        }
        return soapOperation;
    }


    /**
     * serviceName must name a service of wsdl; the ports are tried in order and the first match
     * wins.
     */
    public static SoapOperationBundle findSoapOperation(WsWsdl wsdl, ExpandedName serviceName, ExpandedName elementName)
    {
        SoapOperationBundle soapOperation = null;
        WsService service = wsdl.getService(serviceName);
        for (Iterator it = service.getPorts(); (soapOperation == null) && it.hasNext();)
        {
            WsPort p = (WsPort) it.next();
            soapOperation = findSoapOperation(wsdl, serviceName, p.getName(), elementName);
        }
        return soapOperation;
    }

    /**
     * Find using WSDL port and operation names
     *
     * @param serviceName
     * @param portName
     * @param elementName
     * @return a SoapOperationBundle else null
     */
    public static SoapOperationBundle findSoapOperation(WsWsdl wsdl, ExpandedName serviceName, ExpandedName portName, ExpandedName elementName)
    {
        // Null unless the service, the port, a SOAP binding on it, the named operation and its
        // soap:operation element all exist.
        SoapOperationBundle soapOperation = null;
        WsService service = wsdl.getService(serviceName);
        if (service == null)
        {
            return null;
        }

        WsPort port = service.getPort(portName);
        if (port == null)
        {
            return null;
        }
        WsBinding binding = port.getBinding();

        WsSoapBinding soapBinding = WsSoapBinding.getFrom(binding);
        if (soapBinding != null)
        {
            WsOperationReference opRef = binding.getOperation(elementName);
            if (opRef != null)
            {
                WsSoapOperation soapOp = WsSoapOperation.getFrom(opRef);
                if (soapOp != null)
                {
                    soapOperation = new SoapOperationBundle(opRef, port);
                }
            }
        }
        return soapOperation;
    }

    /**
     * A convenience method. The underlying are SOAP operation reference.
     * @return the SoapOperation description
     */
    public WsSoapOperation getSoapOperation()
    {
        // Lazily cached; a null result is looked up again on the next call.
        if (m_soapOp == null)
        {
            m_soapOp = WsSoapOperation.getFrom(m_opRef);
        }
        return m_soapOp;
    }


    /**
     * Get the assoicated binding for the bound SOAP operation
     * @return the SoapBinding
     */
    public WsSoapBinding getSoapBinding()
    {
        WsBinding binding = this.getBinding();
        return binding != null ? WsSoapBinding.getFrom(binding) : null;
    }



    /**
     * A convenience method.
     * @return  the SOAP Action
     */
    public String getSoapAction()
    {
        // Called only to fill m_soapOp.
        getSoapOperation();
        return (m_soapOp != null) ? m_soapOp.getSoapAction() : null;
    }


    /**
     * This method will return a WsSoapStyle
     * i.e. DOCUMENT or RPC
     * <p>
     * The algorithm used is to get the operation level SOAP style if set
     * else get the binding level style if set
     * else return DOCUMENT.
     * @return  the SOAP Style
     */
    public WsSoapStyle getSoapStyle()
    {
        WsSoapStyle style;

        // Operation style wins, then binding style, then DOCUMENT; at each level null and NONE
        // both mean unset.
        style = getOperationSoapStyle();
        if ((style != null) && (style != WsSoapStyle.NONE))
        {
            return style;
        }

        style = getBindingSoapStyle();
        if ((style != null) && (style != WsSoapStyle.NONE))
        {
            return style;
        }

        return WsSoapStyle.DOCUMENT;
    }


    /**
     * Get the SOAP style per the WsOperation (or NONE).
     * @return the SOAP Style
     */
    public WsSoapStyle getOperationSoapStyle()
    {
        getSoapOperation();
        // NONE rather than null when there is no soap:operation, so getSoapStyle falls through to
        // the binding.
        return (m_soapOp != null) ? m_soapOp.getStyle() : WsSoapStyle.NONE;
    }


    /**
     * Get the style per the WsBinding (or NONE)
     * @return  the SOAP Style
     */
    public WsSoapStyle getBindingSoapStyle()
    {
        WsSoapBinding soapBinding = getSoapBinding();
        return (soapBinding != null) ? soapBinding.getStyle() : WsSoapStyle.NONE;
    }

    /**
     * Null for a bundle built without a port; once found, the address element is cached.
     */
    public String getSoapAddressUri()
    {
        if (m_port != null)
        {
            if (m_addr == null)
            {
                m_addr = WsSoapAddress.getFrom(m_port);
            }

            if (m_addr != null)
            {
                return m_addr.getLocation();
            }
        }
        return null;
    }

    /**
     * Tests whether binding's transport attribute is the SOAP over JMS transport namespace
     * @return true if the binding is JMS
     */
    public boolean isJmsBinding()
    {
        // Only meaningful for a bundle built with a port whose binding carries a SOAP binding
        // element.
        return ("http://www.tibco.com/namespaces/soap/protocol/jms/".equals(WsSoapBinding.getFrom(m_port.getBinding()).getTransport()));
    }


    /**
     * Tests whether binding's transport attribute is the SOAP over RV transport namespace
     * @return true if the binding is RV
     */
    public boolean isRvBinding()
    {
        return ("http://www.tibco.com/namespaces/soap/protocol/tibrv/".equals(WsSoapBinding.getFrom(m_port.getBinding()).getTransport()));
    }

    /*
     * lazy: get the message given its uniqued name
     */
    @Override
    protected MessageBundle storeMessageBundle(ExpandedName messageName)
    {
        // Building a SoapMessageBundle here is what lets callers cast getInputMessage and
        // getOutputMessage results to SoapMessageBundle.
        MessageBundle mb = null;
        if (messageName != null)
        {
            WsOperationMessageReference opRef = m_opRef.getMessage(messageName);
            if (opRef != null)
            {
                mb = new SoapMessageBundle(opRef);
                associateMessage(mb);
                // Cached under the message name; a null name or unknown message returns null and
                // stores nothing.
                m_messages.put(messageName, mb);
            }
        }
        return mb;
    }

    /*
     * Finds the operation reference of a SOAP Request message across all SOAP-bound
     * operations of the WSDL.
     *
     * RPC style operations are matched by their request name and returned at once.
     * Document style operations are matched by SOAPAction when both the caller and the
     * operation supply one, else by the element of the first input message part.
     * A SOAPAction match is preferred over an element match.
     */
    public static SoapOperationBundle getOperationOfSoapRequest(WsWsdl wsdl, ExpandedName elementName, String soapAction)
    {
        SoapOperationBundle found = null;
        SoapOperationBundle found_by_action = null;
        for (Iterator sit = wsdl.getServices(); sit.hasNext();)
        {
            WsService service = (WsService) sit.next();

            for (Iterator pit = service.getPorts(); pit.hasNext();)
            {
                WsPort p = (WsPort) pit.next();
                WsBinding binding = p.getBinding();
                WsSoapBinding soapBinding = WsSoapBinding.getFrom(binding);

                if (soapBinding != null)
                {
                    for (Iterator it = binding.getOperations(); it.hasNext();)
                    {
                        WsOperationReference op = (WsOperationReference) it.next();
                        WsSoapOperation soapOp = WsSoapOperation.getFrom(op);

                        // Every operation of a SOAP binding is examined; a missing soap:operation
                        // only leaves the operation-level style unset.
                        SoapOperationBundle opBundle = new SoapOperationBundle(op, p);
                        WsSoapStyle soapStyle = opBundle.getSoapStyle();

                        if (soapStyle == WsSoapStyle.RPC)
                        {
                            ExpandedName operationRequestName = getSoapOperationRequestName(op);
                            // An RPC match returns at once, ahead of any document-style candidate;
                            // elementName must not be null.
                            if (elementName.equals(operationRequestName))
                            {
                                return opBundle;
                            }
                        }
                        else
                        {//DOCUMENT style
                            String opSoapAction = (soapOp != null) ? soapOp.getSoapAction() : null;

                            // Action matching applies only when both sides give an action and the
                            // operation's is not empty; an operation whose action differs is not
                            // then tried by element.
                            if ((soapAction != null) && (opSoapAction != null) && !opSoapAction.equals(""))
                            {
                                //The SOAPAction supplied by client identifies the operation.
                                if (opSoapAction.equals(soapAction))
                                {
                                    // A later match replaces an earlier one, so the last matching
                                    // operation wins.
                                    found_by_action = opBundle;
                                }
                            }
                            else
                            {
                                //The message part element name itself identifies it
                                Iterator messagePartIt = opBundle.getInputMessage().getMessageParts();
                                // Only the first input part is compared; an operation with no
                                // input parts never matches by element.
                                if (messagePartIt.hasNext())
                                {
                                    WsMessagePart messagePart = (WsMessagePart) messagePartIt.next();
                                    if ((messagePart.getElement() != null) && (messagePart.getElement().getExpandedName().equals(elementName)))
                                    {
                                        // As with actions, the last element match wins.
                                        found = opBundle;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // An action match is preferred over an element match; null when neither was found.
        return found_by_action != null ? found_by_action : found;
    }


    public static ExpandedName getSoapOperationRequestName(WsOperationReference operationRef)
    {
        String requestNamespace = null;

        SoapOperationBundle opBundle = new SoapOperationBundle(operationRef);

        // The SOAP Body namespace is used only for request-response operations: body namespace
        // "urn:a" and operation "getQuote" give {urn:a}getQuote.
        if (opBundle.isRequestResponse())
        {
            SoapMessageBundle inMessage = (SoapMessageBundle) opBundle.getInputMessage();
            requestNamespace = inMessage.getSoapBodyNamespace();
        }

        if (requestNamespace == null)
        {
            // With no body namespace the operation's own name is returned unchanged.
            return opBundle.getName();
        }

        return ExpandedName.makeName(requestNamespace, operationRef.getName().getLocalName());
    }


    private static final String REQUEST_SUFFIX = "Request";
    private static final String RESPONSE_SUFFIX = "Response";

    /**
     * Get the response name for a given operation reference
     *
     * @param operationRef
     * @return the operation response name
     * <p><em>convenience method</em></p>
     **/
    public static ExpandedName getSoapOperationResponseName(WsOperationReference operationRef)
    {
        // The local name is the operation name plus "Response", e.g. "getQuote" gives
        // "getQuoteResponse", for any operation kind.
        String responseLocalName = operationRef.getLocalName() + RESPONSE_SUFFIX;
        String responseNamespace = null; //falls back to the operation's namespace

        SoapOperationBundle opBundle = new SoapOperationBundle(operationRef);
        if (opBundle.isRequestResponse())
        {
            SoapMessageBundle outMessage = (SoapMessageBundle) opBundle.getOutputMessage();
            responseNamespace = outMessage.getSoapBodyNamespace();
        }

        if (responseNamespace == null)
        {
            // Without an output body namespace, the operation's own namespace is used.
            responseNamespace = operationRef.getName().getNamespaceURI();
        }

        return ExpandedName.makeName(responseNamespace, responseLocalName);
    }

}
