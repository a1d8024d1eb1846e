/*
 * Models the SOAP 1.1 body element on a message reference: register and getFrom share one
 * qualified name, and the getters read the namespace, encodingStyle, use and parts attributes.
 */
package com.tibco.xml.ws.wsdl.ext.soap11;

import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsVersions;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

/**
 * &lt;soap:body parts="nmtokens" use="literal|encoded" encodingStyle="uri-list" namespace="uri"/&gt;
 * on a binding operation's input or output.
 */
public class WsSoapBody extends DefaultExtensionElement {

    public WsSoapBody(WsComponent component) {
        super(component);
    }

    public static void register(WsExtensionsRegistry registry) {
        registry.registerExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_11).getName("body"),
                new WsSoapBody(null).getClass());
    }

    public static WsSoapBody getFrom(WsOperationMessageReference messageRef) {
        return (WsSoapBody)messageRef.getExtensionElement(WsdlNamespace.getNamespace(WsVersions.SOAP_URI_11).getName("body"));
    }

    public String getNamespace() {
        return getAttributeValue("namespace");
    }

    public String getEncodingStyle() {
        return getAttributeValue("encodingStyle");
    }

    public WsSoapUse getUse() {
        // Unlike getStyle, an absent use and an unknown one both give null, because WsSoapUse has
        // no constant for a missing attribute.
        return WsSoapUse.getUse(getAttributeValue("use"));
    }

    /**
     * The local names listed in the "parts" attribute, or null when it is absent.
     */
    public String[] getParts() {
        String parts = getAttributeValue("parts");
        if (parts == null) {
            return null;
        }
        // Trimming first keeps leading blanks from producing an empty first token; example: " a  b
        // " becomes "a  b" and splits into {a, b}, while an all-blank value gives an empty array.
        parts = parts.trim();
        return parts.length() == 0 ? new String[0] : parts.split("\\s+");
    }
}
