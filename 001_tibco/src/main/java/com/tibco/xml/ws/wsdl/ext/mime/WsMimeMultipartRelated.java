/*
 * Extension element class for mime:multipartRelated; register binds it in a WsExtensionsRegistry
 * to that local name in the WsVersions.MIME_URI_11 namespace.
 */
package com.tibco.xml.ws.wsdl.ext.mime;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * The MIME binding extension &lt;mime:multipartRelated&gt;, a list of mime:part.
 */
public class WsMimeMultipartRelated extends DefaultExtensionElement {

    public WsMimeMultipartRelated(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        // Only the local name differs from the other MIME registrations; the null-component
        // instance exists only so getClass can be called on it.
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.MIME_URI_11).getName("multipartRelated"),
                new WsMimeMultipartRelated(null).getClass());
    }
}
