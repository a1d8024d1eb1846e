/*
 * Immutable value for a SOAP fault code: a qualified name plus a subcode, which can itself carry a
 * further subcode, forming a chain that callers walk through getSubcode. The setters are private,
 * so both parts are fixed by the constructor, which accepts them as given, null included.
 */
package com.tibco.xml.soap.impl.fault.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.SoapFaultCode;

public class DefaultSoapFaultCode implements SoapFaultCode {

    public DefaultSoapFaultCode(ExpandedName value, SoapFaultCode subcode) {
        setValue(value);
        setSubcode(subcode);
    }

    public ExpandedName getValue() {
        return value;
    }

    public SoapFaultCode getSubcode() {
        return subcode;
    }

    private void setValue(ExpandedName value) {
        this.value = value;
    }

    private void setSubcode(SoapFaultCode subcode) {
        this.subcode = subcode;
    }

    private ExpandedName value;
    private SoapFaultCode subcode;
}
