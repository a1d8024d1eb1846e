/*
 * Models a fault for an encoding the receiver does not support, keeping the encoding name beside
 * the wrapped fault so that toString can report it.
 */
package com.tibco.xml.soap.impl.fault;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultException;

public class DataEncodingUnknownFaultException extends SoapFaultException {

    public static final ExpandedName DEFAULT_FAULT_CODE = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", "DataEncodingUnknown");
    
    private String encoding;

    public ExpandedName getFaultCode(String envelopeURI) {
        return ExpandedName.makeName(envelopeURI, "DataEncodingUnknown");
    }

    /**
     * Puts the class name and the encoding ahead of the base class text, one per line.
     */
    public String toString() {
        return this.getClass().getName() + "\n" +
               "Encoding: " + encoding + "\n" +
               super.toString();
    }

    public DataEncodingUnknownFaultException(String encoding, String actor) {
        // The reason text embeds the encoding, so "UTF-9" gives "Encoding UTF-9 is not supported".
        this (encoding, new SoapFault(DEFAULT_FAULT_CODE, "Encoding " + encoding + 
                                                 " is not supported", actor, null));
    }

    public DataEncodingUnknownFaultException(String encoding, SoapFault fault) {
        super(fault);
        this.encoding = encoding;
    }

}
