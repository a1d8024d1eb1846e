/*
 * Maps a namespace URI and a local name to a shared ExpandedName for WSDL and its SOAP, HTTP,
 * MIME, JMS and JNDI extension vocabularies. Every lookup is delegated to the cached WsdlNamespace
 * for that URI. Each element helper passes a fixed WSDL local name plus the caller's URI, so the
 * same code serves any WSDL namespace whose vocabulary contains that name. The attribute helpers
 * ignore the URI and always use the unqualified namespace. All members are static and the
 * constructor is private, so the class is never instantiated.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * This class implements constants that apply to many versions of the WSDL,
 * SOAP, SOAP encoding, HTTP, and MIME WSDL extensions, so that we can make the
 * code as version independent as possible. We could go further and factor this
 * stuff out of the WS* package altogether, i.e. not have an explicit dependency
 * on WSDL and SOAP.
 * 
 */
public class WsVersions implements WsdlTags {

    // The URIs and the lists of local names used for namespace initialization.
    //
    public static final String WSDL_URI_12 = "BOGUS";

    /**
     * WsdlNamespace.getNamespace gives the recognized URIs in this group (WSDL, SOAP 1.1 and 1.2,
     * HTTP, MIME, JMS, JNDI) a fixed vocabulary from the matching WsdlConstants list. Any other
     * local name then makes getName throw.
     */
    public static final String WSDL_URI_11 = "http://schemas.xmlsoap.org/wsdl/";

    public static final String SOAP_URI_11 = "http://schemas.xmlsoap.org/wsdl/soap/";

    public static final String SOAP_URI_12 = "http://schemas.xmlsoap.org/wsdl/soap12/";

    /**
     * Declared without final, unlike its neighbours, so reads see whatever value was last assigned
     * at run time.
     */
    public static String SOAP_ENC_URI = "http://schemas.xmlsoap.org/soap/encoding/";

    public static String SOAP_ENC_12_URI = "http://www.w3.org/2002/12/soap-encoding";

    public static final String HTTP_URI_11 = "http://schemas.xmlsoap.org/wsdl/http/";

    public static final String MIME_URI_11 = "http://schemas.xmlsoap.org/wsdl/mime/";

    public static final String JMS_URI_11 = "http://www.tibco.com/namespaces/ws/jms";

    /**
     * Not among the URIs that getNamespace checks, so its namespace accepts any local name and
     * creates each one on first use.
     */
    public static final String RV_URI_II = "http://www.tibco.com/namespaces/ws/tibrv";

    public static final String JNDI_URI_11 = "http://www.tibco.com/namespaces/ws/jndi";

    /**
     * The transport URIs have no vocabulary in WsdlNamespace.getNamespace; looking names up under
     * them would get an open, initially empty namespace.
     */
    public static final String SOAP_11_TRANSPORT_URI = "http://schemas.xmlsoap.org/soap/http";

    public static final String JMS_11_TRANSPORT_URI = "http://www.tibco.com/namespaces/soap/protocol/jms/";

    public static final String RV_11_TRANSPORT_URI = "http://www.tibco.com/namespaces/soap/protocol/tibrv/";

    /**
     * These fields refer to the WsdlConstants arrays themselves rather than copies, so they always
     * show the same contents.
     */
    static final String[] wsdl11LocalNames = WsdlConstants.WSDL_11_LOCAL_NAMES;

    static final String[] soap11LocalNames = WsdlConstants.SOAP_11_LOCAL_NAMES;

    static final String[] soap12LocalNames = WsdlConstants.SOAP_12_LOCAL_NAMES;

    static final String[] http11LocalNames = WsdlConstants.HTTP_11_LOCAL_NAMES;

    static final String[] mime11LocalNames = WsdlConstants.MIME_11_LOCAL_NAMES;

    static final String[] jms11LocalNames = WsdlConstants.JMS_11_LOCAL_NAMES;

    static final String[] jndi11LocalNames = WsdlConstants.JNDI_11_LOCAL_NAMES;

    static final String[] attributeLocalNames = WsdlConstants.ATTRIBUTE_LOCAL_NAMES;

    /**
     * The unqualified namespace (using an empty string for the namespace URI).
     */
    private static WsdlNamespace unqualifiedNamespace = WsdlNamespace
            .getNamespace("");

    /**
     * Make an ExpandedName from a string that may or may not be qualified
     * @param qualifiedName
     * @param namespaceUri
     * @return an ExpandedName with the appropriate namespace 
     */
    public static ExpandedName getExpandedNameFromTag(String qualifiedName,
            String namespaceUri) {
        // A null tag yields null rather than an exception.
        if (qualifiedName == null)
            return null;
        // check for our signal for unqualified namespace
        if (qualifiedName.endsWith(" A")) {
            // Strips the two-character marker: 'use A' becomes 'use', which is then looked up in
            // the unqualified namespace whatever namespaceUri is.
            String localName = qualifiedName.substring(0, qualifiedName
                    .length() - 2);
            return unqualifiedNamespace.getName(localName);
        }

        // A null namespaceUri maps to the unqualified namespace inside getNamespace. Under a
        // fixed-vocabulary URI, a tag outside its list makes getName throw
        // IllegalArgumentException, and so does an empty tag.
        WsdlNamespace ns = WsdlNamespace.getNamespace(namespaceUri);

        if (ns != null)
            return ns.getName(qualifiedName);
        else
            return null;
    }

    // /////////////////// Common WSDL names
    // //////////////////////////////////////////
    public static ExpandedName nameFromTag(String qualifiedName,
            String namespaceUri) {
        // Gives the same result as getExpandedNameFromTag, including null for a null tag.
        return getExpandedNameFromTag(qualifiedName, namespaceUri);
    }

    // /////////////////// WSDL Elements
    // //////////////////////////////////////////////
    public static ExpandedName getDefinitionsElementName(String namespaceUri) {
        // Each element helper looks up one WSDL local name in the namespace for namespaceUri.
        // Under a recognized URI the name must be in that URI's list or getName throws. Under an
        // unrecognized URI the name is created on the first call and the same instance is returned
        // afterwards.
        return WsdlNamespace.getNamespace(namespaceUri).getName("definitions");
    }

    public static ExpandedName getDocumentationElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("documentation");
    }

    public static ExpandedName getImportElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("import");
    }

    public static ExpandedName getTypesElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("types");
    }

    public static ExpandedName getMessageElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("message");
    }

    public static ExpandedName getPartElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("part");
    }

    public static ExpandedName getPortTypeElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("portType");
    }

    public static ExpandedName getOperationElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("operation");
    }

    public static ExpandedName getInputElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("input");
    }

    public static ExpandedName getOutputElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("output");
    }

    public static ExpandedName getFaultElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("fault");
    }

    public static ExpandedName getServiceTypeElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("serviceType");
    }

    public static ExpandedName getServiceElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("service");
    }

    public static ExpandedName getBindingElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("binding");
    }

    public static ExpandedName getPortElementName(String namespaceUri) {
        return WsdlNamespace.getNamespace(namespaceUri).getName("port");
    }

    // ////////////////// WSDL Attributes
    // //////////////////////////////////////////////

    public static ExpandedName getNameAttributeName(String namespaceUri) {
        // namespaceUri is ignored because WSDL attributes such as name are unqualified, so every
        // URI gives the same ExpandedName.
        return unqualifiedNamespace.getName("name");

    }

    public static ExpandedName getNamespaceAttributeName(String namespaceUri) {
        return unqualifiedNamespace.getName("namespace");
    }

    public static ExpandedName getParameterOrderAttributeName(
            String namespaceUri) {
        // The unqualified namespace has an open vocabulary, so parameterOrder is created there on
        // first use if the attribute list lacks it.
        return unqualifiedNamespace.getName("parameterOrder");
    }

    // ////////////////// Prevent instantiation.
    // //////////////////////////////////////////////
    private WsVersions() {
    }
}
