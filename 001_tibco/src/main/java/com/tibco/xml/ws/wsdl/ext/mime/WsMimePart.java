/*
 * Extension element class for mime:part, bound by register to the local name part in the
 * WsVersions.MIME_URI_11 namespace of a WsExtensionsRegistry.
 */
package com.tibco.xml.ws.wsdl.ext.mime;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * The MIME binding extension &lt;mime:part&gt; inside mime:multipartRelated.
 */
public class WsMimePart extends DefaultExtensionElement {

    public WsMimePart(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        // The registry is keyed by qualified name, so this local name must match the element name
        // exactly, case included.
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.MIME_URI_11).getName("part"),
                new WsMimePart(null).getClass());
    }
}
