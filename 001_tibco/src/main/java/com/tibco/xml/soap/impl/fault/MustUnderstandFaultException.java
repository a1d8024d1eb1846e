/*
 * Models a fault for mandatory headers that the receiver could not process, and holds the list of
 * their qualified names. The constructors pick the SOAP 1.1 or SOAP 1.2 default code from a
 * version namespace, or wrap a fault already parsed. When a SOAP 1.2 fault message is built, each
 * listed name is added as its own Misunderstood header block.
 */
package com.tibco.xml.soap.impl.fault;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.SoapConstants;
import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.helpers.XmlElementHelper;

import java.util.Iterator;
import java.util.List;

public class MustUnderstandFaultException extends SoapFaultException {

	public static final String DEFAULT_REASON =
		"One or more header elements marked as mustUnderstand was not understood";

	public static final ExpandedName DEFAULT_FAULT_CODE_11 =
		SoapConstants.FAULT_MUST_UNDERSTAND_11;
	public static final ExpandedName DEFAULT_FAULT_CODE_12 =
		SoapConstants.FAULT_NOT_UNDERSTOOD_12;
	
	/**
	 * Each entry must be an ExpandedName, because createFaultMessage casts every element and
	 * throws ClassCastException on anything else.
	 */
	private List nonUnderstoodHeaders;

	public List getNonUnderstoodHeaders() {
		return nonUnderstoodHeaders;
	}

	public ExpandedName getFaultCode(String envelopeURI) {
		return ExpandedName.makeName(envelopeURI, "MustUnderstand");
	}

	public SoapMessage createFaultMessage(String envelopeURI) {
		SoapMessage msg = super.createFaultMessage(envelopeURI);
		// Only the exact SOAP 1.2 namespace adds headers. For any other namespace, the base
		// message is returned unchanged.
		if(envelopeURI.equals("http://www.w3.org/2003/05/soap-envelope")) {
			for(Iterator i = nonUnderstoodHeaders.iterator(); i.hasNext();) {
				XmlElement headerElement = XmlElementHelper.createXmlElement(msg.getHeaderDeclaredNamespaces());
				XmlEmitter emitter = headerElement.getXmlEmitter();
				ExpandedName h = (ExpandedName)i.next();
				// Prefix p is declared on each header element, so every block binds p to its own
				// namespace. For example, namespace1/local1 gives a Misunderstood element with
				// qname="p:local1".
				emitter.declareNamespace("http://www.w3.org/2003/05/soap-faults", "f");
				emitter.declareNamespace(h.getNamespaceURI(), "p");
				emitter.openElement(ExpandedName.makeName("http://www.w3.org/2003/05/soap-faults", "Misunderstood"));
				emitter.attribute("qname", "p:" + h.getLocalName());
				emitter.closeElement();
				msg.getSoapHeaderBlocks().add(headerElement);
			}
			return msg;
		}
		return msg;	
	}

    public MustUnderstandFaultException(List nonUnderstoodHeaders, String actor) {
    	// Defaults the version to the SOAP 1.1 namespace, so the fault gets the 1.1 code.
    	this(nonUnderstoodHeaders,actor,"http://schemas.xmlsoap.org/soap/envelope/");
    }
    
    public MustUnderstandFaultException(List nonUnderstoodHeaders, 
    									String actor, 
    									String version) {
    		this(nonUnderstoodHeaders,
    				("http://www.w3.org/2003/05/soap-envelope".equals(version)) ? 
    			    		new SoapFault(DEFAULT_FAULT_CODE_12, DEFAULT_REASON, actor,null) :
    						new SoapFault(DEFAULT_FAULT_CODE_11,DEFAULT_REASON,actor,null));
    }

	public MustUnderstandFaultException(List nonUnderstoodHeaders,SoapFault fault) {
		super(fault);
		this.nonUnderstoodHeaders = nonUnderstoodHeaders;
    }

}
