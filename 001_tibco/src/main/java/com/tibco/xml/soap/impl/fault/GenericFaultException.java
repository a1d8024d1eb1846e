/*
 * Wraps a given SoapFault in a SoapFaultException subclass that adds no state or behavior.
 */
package com.tibco.xml.soap.impl.fault;

import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultException;

public class GenericFaultException extends SoapFaultException {

    public GenericFaultException (SoapFault fault) {
        super(fault);
    }

}
