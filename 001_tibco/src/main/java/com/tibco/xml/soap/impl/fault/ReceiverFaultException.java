/*
 * Models a receiver-side fault, reported as Server under SOAP 1.1 and as Receiver under SOAP 1.2.
 */
package com.tibco.xml.soap.impl.fault;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultException;

public class ReceiverFaultException extends SoapFaultException {

	
	private static final ExpandedName SERVER_CODE = ExpandedName.makeName("http://schemas.xmlsoap.org/soap/envelope/", "Server");
	
	private static final ExpandedName RECEIVER_CODE = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", "Receiver");
	
	public ExpandedName getFaultCode(String envelopeURI) {
		
		// Any namespace other than SOAP 1.1, including an unknown one, yields the SOAP 1.2
		// Receiver code.
		if(envelopeURI.equals("http://schemas.xmlsoap.org/soap/envelope/")) {
			return SERVER_CODE;
		}
		else {
			return RECEIVER_CODE;
		}
		
	}
	
	public ReceiverFaultException(String actor, XmlCursor detail) {
	    this("Receiver/server fault", actor, detail);
	}

    public ReceiverFaultException(String reason, String actor, XmlCursor detail) {
        // The stored fault starts with the SOAP 1.2 code whatever version the message will use,
        // while getFaultCode gives the value for each version.
        super(new SoapFault(RECEIVER_CODE,reason,actor,detail));
    }

    public ReceiverFaultException(SoapFault fault) {
        super(fault);
    }
    
    
}
