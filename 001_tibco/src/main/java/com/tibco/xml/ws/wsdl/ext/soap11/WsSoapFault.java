/*
 * Models the SOAP 1.1 fault element: register binds the class to fault in the
 * WsVersions.SOAP_URI_11 namespace, and getFrom reads it back from a message reference.
 */
package com.tibco.xml.ws.wsdl.ext.soap11;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * &lt;soap:fault name="nmtoken" use="literal|encoded"/&gt; on a binding operation's fault.
 */
public class WsSoapFault extends DefaultExtensionElement {

    public WsSoapFault(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_11).getName("fault"),
                new WsSoapFault(null).getClass());
    }

    public static WsSoapFault getFrom(WsOperationMessageReference messageRef) {
        // Looks up the fault element by the same qualified name register uses and casts it to this
        // class without a check.
        return (WsSoapFault)messageRef.getExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_11).getName("fault"));
    }
}
