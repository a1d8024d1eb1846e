package com.tibco.xml.ws.wsdl.helpers;

/**
 * Registers for the WSDL import resolver.
 */
public interface WsdlConsumer {
    /**
     * Receives the provider used to look up WSDLs that are already parsed, by resolved location.
     */
    public void setWsdlProvider(WsdlProvider rp);
}
