/*
 * Models the soap12:operation extension element of a binding operation, keeping the SOAP 1.1
 * operation attributes, such as soapAction and style, under the SOAP 1.2 namespace. register maps
 * the element name to this class, and getFrom reads it back from an operation reference.
 */
package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * The SOAP 1.2 binding form of {@link WsSoapOperation}: &lt;soap12:operation&gt;, same attributes.
 */
public class WsSoapOperation_12 extends WsSoapOperation {

    public WsSoapOperation_12(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        // The instance with a null component is built only to get its class object.
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_12).getName("operation"),
                new WsSoapOperation_12(null).getClass());
    }

    public static WsSoapOperation_12 getFrom(WsOperationReference component) {
        // Gives null when the operation has no soap12:operation, which the finders use to reject
        // operations bound only for SOAP 1.1.
        return (WsSoapOperation_12)component.getExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_12).getName("operation"));
    }
}
