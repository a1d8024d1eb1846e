/*
 * Models a fault for a message whose envelope version is not supported, keeping the version
 * received and the list of supported envelope namespaces. For SOAP 1.2 fault messages it adds an
 * Upgrade header listing every supported envelope, and a SOAP 1.1 message gets no such header.
 */
package com.tibco.xml.soap.impl.fault;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.soap.api.SoapConstants;
import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.helpers.XmlElementHelper;

public class VersionMismatchFaultException extends SoapFaultException {

	private String actualVersion;
	private String[] supportedVersions;

	public ExpandedName getFaultCode(String envelopeURI) {

		// The code follows the requested envelope namespace, while the actor constructor stores
		// the SOAP 1.2 version mismatch code.
		return new ExpandedName(envelopeURI, "VersionMismatch");
	}

	public String getActualVersion() {
		return actualVersion;
	}

	public String[] getSupportedVersions() {
		return supportedVersions;
	}
	
	public SoapMessage createFaultMessage(String envelopeURI) {
		SoapMessage msg = super.createFaultMessage(envelopeURI);
		// Only the exact SOAP 1.1 namespace skips the Upgrade header, and any other string gets
		// one.
		if(envelopeURI.equals("http://schemas.xmlsoap.org/soap/envelope/")) {
			return msg;
		}
		else {
			XmlElement headerElement = XmlElementHelper.createXmlElement(msg.getHeaderDeclaredNamespaces());
			XmlEmitter emitter = headerElement.getXmlEmitter();
			emitter.declareNamespace("http://www.w3.org/2003/05/soap-upgrade", "u");
			emitter.openElement(ExpandedName.makeName("http://www.w3.org/2003/05/soap-upgrade","Upgrade"));
			// Writes one envelope child per supported version, each rebinding prefix p. For
			// example, two supported namespaces give two children with qname="p:Envelope", each p
			// bound to its own namespace.
			for (int i = 0; i < 	supportedVersions.length; i++) {
				ExpandedName ev = ExpandedName.makeName(supportedVersions[i], "Envelope");
				emitter.declareNamespace(ev.getNamespaceURI(),"p");
				emitter.openElement(ExpandedName.makeName(NoNamespace.URI,"envelope"));
				emitter.attribute("qname","p:" + ev.getLocalName());
				emitter.closeElement();
			}
			emitter.closeElement();
			msg.getSoapHeaderBlocks().add(headerElement);
			return msg;
		}
		
	}

    public VersionMismatchFaultException(String actualVersion, String[] supportedVersions, String actor) {
    	this(actualVersion,supportedVersions,
    			new SoapFault(SoapConstants.FAULT_VERSION_MISMATCH_12,"Unsupported message version: " + actualVersion,actor,null));
    }

	public VersionMismatchFaultException(String actualVersion, String[] supportedVersions, SoapFault fault) {
		super(fault);
		this.actualVersion = actualVersion;
		this.supportedVersions = supportedVersions;
	}

}
