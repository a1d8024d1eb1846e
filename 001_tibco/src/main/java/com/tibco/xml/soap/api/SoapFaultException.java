/*
 * Wraps a SoapFault as a checked exception, using its fault string as the message, and delegates
 * every accessor to it. createFaultMessage turns the fault into a new SOAP message. It writes a
 * Fault body element in SOAP 1.2 form (Code/Reason/Role/Node/Detail) when the namespace is the 1.2
 * envelope, and in 1.1 form (faultcode/faultstring/faultactor/detail) otherwise. It then records
 * an HTTP status code and phrase in the message's transport context fields.
 */
package com.tibco.xml.soap.api;

import com.tibco.xml.data.XmlFragmentEmitter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.CursorHelper;
import com.tibco.xml.soap.helpers.HttpStatusCode;
import com.tibco.xml.soap.helpers.XmlElementHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.transport.DefaultTransportContext;

import java.util.Map;

public abstract class SoapFaultException extends Exception {

    /**
     * Set once by the constructor; every getter below reads through it.
     */
    private SoapFault fault;

    public String getFaultString() {
        return fault.getFaultString();
    }

    public String getFaultActor() {
        return fault.getFaultActor();
    }

    /**
     * The argument plays no part in the result; this returns the fault's Code value for 1.1 and
     * 1.2 alike.
     */
    public ExpandedName getFaultCode(String sp) {
        return fault.getFaultCode();
    }

    /**
     * SoapFault keeps reason and fault string in one field, so this equals getFaultString.
     */
    public String getReason() {
        return fault.getReason();
    }

    /**
     * Same field as getFaultActor in SoapFault.
     */
    public String getRole() {
        return fault.getRole();
    }

    public String getNode() {
        return fault.getNode();
    }

    public SoapFaultCode getCode() {
        return fault.getCode();
    }

    public XmlCursor getDetail() {
        return fault.getDetail();
    }

    /**
     * Create a SOAP message instance representing the fault. This method
     * applies known information about the differences between the SOAP
     * specifications to map to the known fault encoding. For more fine-grained,
     * use the methods on {@link com.tibco.xml.soap.api.SoapFault
     * SoapFault}.
     * 
     * @param soapNS
     *            uri of the soap envelop to use to construct this message.
     * @return SoapMessage object representing the fault message.
     */
    public SoapMessage createFaultMessage(String soapNS) {
        SoapMessage fault = new DefaultSoapMessage(soapNS);

        // A context is attached here because the status fields are written into its field map at
        // the end of this method.
        fault.setTransportContext(new DefaultTransportContext((TransportDriver)null, (TransportUri)null));

        XmlElement xmlElement = XmlElementHelper.createXmlElement(fault.getBodyDeclaredNamespaces());

        // Write the fault.
        XmlFragmentEmitter xmlEmitter = xmlElement.getXmlEmitter();
        // The envelope namespace is declared before Fault is opened, so the Fault element can be
        // written in it.
        xmlEmitter.declareNamespace(soapNS, null);
        xmlEmitter.openElement(ExpandedName.makeName(soapNS, "Fault"));

        if ("http://www.w3.org/2003/05/soap-envelope".equals(soapNS)) {
            // Writes Code with its Value and any nested Subcode chain; see emitCode.
            emitCode(getCode(), xmlEmitter, false);

            xmlEmitter.openElement(SoapFault.REASON_NAME_V12);
            // Reason is written unconditionally, while Role, Node and Detail are written only when
            // non-null.
            xmlEmitter.text(getFaultString());
            xmlEmitter.closeElement();

            String role = getFaultActor();
            if (role != null) {
                xmlEmitter.openElement(SoapFault.ROLE_NAME_V12);
                xmlEmitter.text(role);
                xmlEmitter.closeElement();
            }

            String node = getNode();
            if (node != null) {
                xmlEmitter.openElement(SoapFault.NODE_NAME_V12);
                xmlEmitter.text(node);
                xmlEmitter.closeElement();
            }

            // The detail cursor's content is copied inside the Detail element through
            // CursorHelper.emit.
            XmlCursor detail = getDetail();
            if (detail != null) {
                xmlEmitter.openElement(SoapFault.DETAIL_NAME_V12);
                CursorHelper.emit(detail, xmlEmitter);
                xmlEmitter.closeElement();
            }
        } else {
            // Never null here, because the SoapFault constructor rejects a code whose value is
            // null.
            ExpandedName faultCode = getFaultCode(soapNS);
            // The code's namespace is declared first so that getSerializedForm can write the name
            // as a QName that the emitter's declarations resolve.
            xmlEmitter.declareNamespace(faultCode.getNamespaceURI(), null);
            // In 1.1 the child elements use unqualified names, unlike the 1.2 branch.
            xmlEmitter.openElement(SoapFault.CODE_NAME_V11);
            xmlEmitter.text(faultCode.getSerializedForm(xmlEmitter));
            xmlEmitter.closeElement();

            xmlEmitter.openElement(SoapFault.STRING_NAME_V11);
            xmlEmitter.text(getFaultString());
            xmlEmitter.closeElement();

            String actor = getFaultActor();
            if (actor != null) {
                xmlEmitter.openElement(SoapFault.ACTOR_NAME_V11);
                xmlEmitter.text(actor);
                xmlEmitter.closeElement();
            }

            XmlCursor detail = getDetail();
            if (detail != null) {
                xmlEmitter.openElement(SoapFault.DETAIL_NAME_V11);
                CursorHelper.emit(detail, xmlEmitter);
                xmlEmitter.closeElement();
            }
        }

        xmlEmitter.closeElement();

        fault.getSoapBodyBlocks().add(xmlElement);

        // set the transport HTTP status code and status.
        HttpStatusCode status = HttpStatusCode.FAILURE_500_INTERNAL_SERVER_ERROR;
        // The default is 500. A 400 is chosen only for a 1.2 fault whose code local name is
        // "Sender", whatever its namespace, so a 1.1 "Client" fault still gets 500.
        if ("http://www.w3.org/2003/05/soap-envelope".equals(soapNS)) {
            if (getCode().getValue().getLocalName().equals("Sender")) {
                status = HttpStatusCode.FAILURE_400_BAD_REQUEST;
            }
        }

        Map fields = fault.getTransportContext().getFieldMap();
        // These keys carry the chosen status code and phrase in the transport field map.
        fields.put("http:statuscode", status.getCode());
        fields.put("http:statusphrase", status.getDescription());

        return fault;
    }

    /**
     * Opens Code at the top level and Subcode when sub is true, writes the serialized Value, then
     * recurses into any subcode before closing. For example, Sender with one subcode gives
     * Code/Value followed by Code/Subcode/Value. Each level declares its own value's namespace
     * first.
     */
    private void emitCode(SoapFaultCode code, XmlFragmentEmitter emitter, boolean sub) {
        emitter.declareNamespace(code.getValue().getNamespaceURI(), null);

        if (sub)
            emitter.openElement(SoapFault.SUBCODE_NAME_V12);
        else
            emitter.openElement(SoapFault.CODE_NAME_V12);

        emitter.openElement(SoapFault.CODE_VALUE_NAME_V12);
        emitter.text(code.getValue().getSerializedForm(emitter));
        emitter.closeElement();

        SoapFaultCode subcode = code.getSubcode();
        if (subcode != null) {
            emitCode(subcode, emitter, true);
        }

        emitter.closeElement();
    }

    public String toString() {
        // Uses the SOAP 1.1 envelope namespace as the default argument.
        return toString("http://schemas.xmlsoap.org/soap/envelope/");
    }

    /**
     * Returns a string representation of this fault with its faultcode,
     * faultstring, faultactor, and detail.
     */
    public String toString(String soapNS) {
        // Uses 1.1 labels for every fault; a 1.2 node is not shown, and the detail is appended via
        // its own toString.
        StringBuffer stringRepresentation =
            new StringBuffer()
                .append("FaultCode: ")
                .append(getFaultCode(soapNS))
                .append("\n")
                .append("FaultString: ")
                .append(getFaultString())
                .append("\n")
                .append("FaultActor: ")
                .append(getFaultActor())
                .append("\n")
                .append("Detail: ")
                .append(getDetail());
        return stringRepresentation.toString();
    }

    public SoapFault getFault() {
        return fault;
    }

    public SoapFaultException(SoapFault fault) {
        // A null fault fails with NullPointerException here, before the field is set.
        super(fault.getFaultString());
        this.fault = fault;
    }
}
