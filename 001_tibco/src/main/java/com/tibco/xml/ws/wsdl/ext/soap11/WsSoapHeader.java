/*
 * Models the SOAP 1.1 header element: register binds the class to header in the
 * WsVersions.SOAP_URI_11 namespace, and getFrom walks every header on a message reference to find
 * the one naming a message and part.
 */
package com.tibco.xml.ws.wsdl.ext.soap11;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;

/**
 * &lt;soap:header message="qname" part="nmtoken" use="literal|encoded"/&gt; on a binding
 * operation's input or output.
 */
public class WsSoapHeader extends DefaultExtensionElement {

    public WsSoapHeader(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_11).getName("header"),
                new WsSoapHeader(null).getClass());
    }

    /**
     * The header of messageRef that names the given message and part, or null.
     */
    public static WsSoapHeader getFrom(WsOperationMessageReference messageRef, ExpandedName message, String part) {
        // One reference may hold several headers, so all are walked and the first match in
        // iteration order wins.
        Iterator it = messageRef.getExtensionElements(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_11).getName("header"));
        while (it.hasNext()) {
            WsSoapHeader header = (WsSoapHeader)it.next();
            // A null part never matches, so the result is null; a null message matches any header
            // with that part, otherwise the message attribute read as an expanded name must be
            // equal.
            if (part != null && part.equals(header.getPart())
                    && (message == null || message.equals(header.getAttributeValueExpanded("message")))) {
                return header;
            }
        }
        return null;
    }

    public String getPart() {
        return getAttributeValue("part");
    }
}
