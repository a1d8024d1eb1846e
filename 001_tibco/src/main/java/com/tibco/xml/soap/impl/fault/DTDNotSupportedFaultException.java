/*
 * Models a fault for messages that carry DTD declarations: it is built either from an actor, with
 * a preset SOAP 1.2 code and reason, or around a fault already parsed.
 */
package com.tibco.xml.soap.impl.fault;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultException;

public class DTDNotSupportedFaultException extends SoapFaultException {
	
    public static final ExpandedName DEFAULT_FAULT_CODE = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", "DTDNotSupported");
    
    /**
     * The local name is fixed, and only the namespace follows the envelope requested.
     */
    public ExpandedName getFaultCode(String envelopeURI) {
        return ExpandedName.makeName(envelopeURI,"DTDNotSupported");
    }
    
    public DTDNotSupportedFaultException(String actor) {
        super(new SoapFault(DEFAULT_FAULT_CODE,"DTD declarations are not allowed in SOAP messages",actor,null));
    }
    
    public DTDNotSupportedFaultException(SoapFault fault) {
        super(fault);
    }
    
}
