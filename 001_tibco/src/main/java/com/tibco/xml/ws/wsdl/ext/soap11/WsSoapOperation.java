/*
 * Models the SOAP 1.1 operation element: register binds the class to operation in the
 * WsVersions.SOAP_URI_11 namespace, getFrom reads it from an operation reference, and the getters
 * expose style and soapAction.
 */
package com.tibco.xml.ws.wsdl.ext.soap11;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * &lt;soap:operation soapAction="uri" style="document|rpc"/&gt; on a binding operation.
 */
public class WsSoapOperation extends DefaultExtensionElement {

    public WsSoapOperation(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_11).getName("operation"),
                new WsSoapOperation(null).getClass());
    }

    public static WsSoapOperation getFrom(WsOperationReference opRef) {
        return (WsSoapOperation)opRef.getExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_11).getName("operation"));
    }

    /**
     * NONE when the attribute is absent.
     */
    public WsSoapStyle getStyle() {
        // Case-sensitive lookup: "document" gives DOCUMENT, but "Document" gives null.
        return WsSoapStyle.getStyle(getAttributeValue("style"));
    }

    public String getSoapAction() {
        // The raw attribute text is returned unparsed; nothing here checks that it is a URI.
        return getAttributeValue("soapAction");
    }
}
