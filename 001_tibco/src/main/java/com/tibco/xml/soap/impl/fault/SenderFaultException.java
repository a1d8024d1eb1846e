/*
 * Models a sender-side fault, reported as Client under SOAP 1.1 and as Sender under SOAP 1.2. It
 * also provides a factory for the SOAP 1.2 encoding fault raised when a reference names no element
 * with that id. The constructors build a fault with the Sender code from a reason, actor and
 * detail, or wrap a fault already parsed.
 */
package com.tibco.xml.soap.impl.fault;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.impl.fault.impl.DefaultSoapFaultCode;

public class SenderFaultException extends SoapFaultException {

    public static final ExpandedName CLIENT_CODE = ExpandedName.makeName("http://schemas.xmlsoap.org/soap/envelope/", "Client");
    public static final ExpandedName SENDER_CODE = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", "Sender");
    /**
     * These subcodes live in the SOAP 1.2 encoding namespace, and only MISSING_ID_SUBCODE is used
     * here.
     */
    public static final ExpandedName MISSING_ID_SUBCODE = ExpandedName.makeName("http://www.w3.org/2003/05/soap-encoding", "MissingID");
    public static final ExpandedName DUPLICATE_ID_SUBCODE = ExpandedName.makeName("http://www.w3.org/2003/05/soap-encoding", "DuplicateID");
    public static final ExpandedName UNTYPED_VALUE_SUBCODE = ExpandedName.makeName("http://www.w3.org/2003/05/soap-encoding", "UntypedValue");
    
    private static final String UNRESOLVED_REFERENCE_PREFIX = "Unresolved reference: ";
    private XmlCursor cursor;

    /**
     * Returns the soap 1.1 or soap 1.2 sender fault code depending on the version of the message
     */
    public ExpandedName getFaultCode(String envelopeURI) {
        // Any namespace other than SOAP 1.1 falls through to the Sender code.
        if (envelopeURI.equals("http://schemas.xmlsoap.org/soap/envelope/")) {
            return CLIENT_CODE;
        } else {
            return SENDER_CODE;
        }
    }
    
    public static SenderFaultException createUnresolvedReferenceException(String targetId) {
        // Builds a two-level code, Sender with subcode MissingID, which the ExpandedName-based
        // constructors cannot express. For example, targetId "a1" gives the reason "Unresolved
        // reference: a1", and the three trailing arguments are null.
        DefaultSoapFaultCode subcode = new DefaultSoapFaultCode(MISSING_ID_SUBCODE, null);
        DefaultSoapFaultCode faultCode = new DefaultSoapFaultCode(SENDER_CODE, subcode);
        SoapFault fault = new SoapFault(faultCode, UNRESOLVED_REFERENCE_PREFIX + targetId, null, null, null);
        return new SenderFaultException(fault);
    }
    
    public SenderFaultException(String actor, XmlCursor detail) {
        // Supplies a fixed reason when the caller has none.
        this("Sender/client fault", actor, detail);
    }

    /**
     * This exception is SOAP version independent.  The ExpandedName getFaultCode(String) method of this
     * class will return the appropriate value depending on the message being sent. 
     *
     * @param reason
     * @param actor
     * @param detail
     */
    public SenderFaultException(String reason, String actor, XmlCursor detail) {
        super(new SoapFault(SENDER_CODE,reason,actor,detail));
    }

    public SenderFaultException(SoapFault fault) {
        super(fault);
    }
    
    
}
