/*
 * Extension element class for mime:mimeXml, bound by register to the local name mimeXml in the
 * WsVersions.MIME_URI_11 namespace of a WsExtensionsRegistry.
 */
package com.tibco.xml.ws.wsdl.ext.mime;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * The MIME binding extension &lt;mime:mimeXml part="nmtoken"/&gt;.
 */
public class WsMimeXml extends DefaultExtensionElement {

    public WsMimeXml(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        // As with the other MIME elements, an instance with a null component is made only to
        // obtain the class handed to the registry.
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.MIME_URI_11).getName("mimeXml"),
                new WsMimeXml(null).getClass());
    }
}
