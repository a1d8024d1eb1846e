package com.tibco.xml.soap.impl.fault;

import com.tibco.xml.soap.api.SoapConstants;
import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.XmlElement;

import java.util.LinkedList;

/**
 * A class to represent any SoapFaultException which comes in SoapMessage.  It contains the
 * SoapMessage and the SoapFaultException and the lower level SoapFault 
 * object.  The exception type is chosen from the local name of the fault code
 * (VersionMismatch, MustUnderstand, Client, Server, Sender, Receiver,
 * DTDNotSupported, DataEncodingUnknown).  Any other fault, including second level
 * SOAP 1.1 faults (such as soapenc:Client.DuplicateID), is handled with a
 * <code>GenericFaultException</code>.
 * 
 */
public class IncomingFaultException extends Exception {

    private SoapMessage parentMessage;
    private SoapFaultException parsedException;
    private SoapFault fault;
    /*
     * Parse the fault down from the message.
     */
    private void parseFault(SoapMessage soapMessage) {
      // With no body blocks nothing is parsed, so fault and parsedException stay null.
      if (!soapMessage.getSoapBodyBlocks().isEmpty()) {
        SoapMessage faultMessage = soapMessage;
        // Only the first body block is read as the fault; later blocks are ignored.
        XmlElement faultXml = (XmlElement) faultMessage.getSoapBodyBlocks().get(0);
        
        fault = SoapFault.createSoapFault(faultXml.getXmlCursor());
        
        String faultCodeLocalName = fault.getFaultCode().getLocalName();
        parsedException = null;
        // Matching is by suffix, not equality, so any local name ending in "Client" maps to the
        // sender exception. A second-level name such as Client.DuplicateID ends in DuplicateID,
        // matches nothing here and becomes generic.
        if (faultCodeLocalName != null) {
            if (faultCodeLocalName.endsWith("VersionMismatch")) {
                // The actual version comes from the message; the supported list is always the
                // library-wide constant.
                parsedException = new VersionMismatchFaultException(soapMessage.getVersion(),
                        SoapConstants.supportedVersions, fault);
            } else if (faultCodeLocalName.endsWith("MustUnderstand")) {
                // Header names are not recovered from the fault, so this list is always empty.
                parsedException = new MustUnderstandFaultException(new LinkedList(), 
                        fault);
            } else if (faultCodeLocalName.endsWith("Client")) {
                parsedException = new SenderFaultException(fault);
            } else if (faultCodeLocalName.endsWith("Server")) {
                parsedException = new ReceiverFaultException(fault);
            } else if (faultCodeLocalName.endsWith("Sender")) {
                parsedException = new SenderFaultException(fault);
            } else if (faultCodeLocalName.endsWith("Receiver")) {
                parsedException = new ReceiverFaultException(fault);
            } else if (faultCodeLocalName.endsWith("DTDNotSupported")) {
                    parsedException = new DTDNotSupportedFaultException(fault);
            } else if (faultCodeLocalName.endsWith("DataEncodingUnknown")) {
                    // The unknown encoding is not recovered; it is always the empty string.
                    parsedException = new DataEncodingUnknownFaultException("",fault);
            }
        }
        // A fault code whose local name is null or matches no suffix falls back to the generic
        // exception.
        if (parsedException == null) {
            parsedException = new GenericFaultException(fault);
        }
      }
    }
    
    /**
     * Returns the Message which caused this exception.
     * @return The message which caused the fault
     */
    public SoapMessage getParentMessage() {
        return parentMessage;
    }

    /**
     * Returns the exception object.  The exception objects maps relatively closely to 
     * SOAP faults (one fault code maps to one exception class).  Not all fields of the
     * exception or fault are serialized.  Only the fields which are specifically 
     * handled for a subclass will be fully reconstructed.
     *
     * @return the exception which corresponds to this fault or 
     * GenericFaultException if unknown
     */
    public SoapFaultException getParsedException() {
        return parsedException;
    }

    /**
     * Returns the underlying fault.  An exception is a parsed fault.  This is the
     * received fault object.
     *
     * @return the underlying fault.
     */
    public SoapFault getFault() {
        return fault;
    }
    
    public String toString() {
        SoapFaultException fex = getParsedException();
        StringBuffer s = new StringBuffer();
        s.append("Message:\n");
        s.append(getParentMessage());
        s.append("\n");
        s.append("Fault:\n");
        s.append(getFault());
        s.append("\n");
        s.append("Exception class: ");
        s.append(fex.getClass().getName());
        s.append("\nException:\n");
        s.append(fex);
        return s.toString();
    }

    public IncomingFaultException(SoapMessage soapMessage) {
        this.parentMessage = soapMessage;
        this.parsedException = null;
        this.fault = null;
        parseFault(soapMessage);
    }
}
