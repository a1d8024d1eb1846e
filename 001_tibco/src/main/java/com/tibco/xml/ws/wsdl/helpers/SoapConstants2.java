/*
 * Holds the namespace URIs, local names, fault codes, content types and prefixes for SOAP 1.1 and
 * for several SOAP 1.2 namespace revisions. It also holds a few ExpandedName values built from
 * them. Every member is an interface constant, so fields written only as static final are still
 * implicitly public. Classes can read them by name or by implementing the interface. The
 * ExpandedName fields are created once, when the interface is initialized, each pairing an
 * envelope URI with a fault local name declared above.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.data.primitive.ExpandedName;

public interface SoapConstants2 {

    /**
     * Media type used by SOAP 1.1 messages; SOAP 1.2 uses the type on the next line instead.
     */
    static final String TEXT_XML_CONTENT_TYPE = "text/xml";
    static final String SOAP12_CONTENT_TYPE = "application/soap+xml";

    static final String ENCODING_STYLE_ATTR = "encodingStyle";

    /**
     * Holds the same string as SOAP12_2002_12_ENCODING_NONE_URI_ALIAS below, so the two names are
     * interchangeable.
     */
    public static final String SOAP12_2002_12_ENCODING_NONE_URI = "http://www.w3.org/2002/12/soap-envelope/encoding/none";


    /////// SOAP 1.1 stuff

    public static final String SOAP11_ENCODING_URI = "http://schemas.xmlsoap.org/soap/encoding/";

    /**
     * Namespace of SOAP 1.1 envelope elements and fault codes; the SOAP11 ExpandedName constants
     * below are qualified with it.
     */
    public static final String SOAP11_ENVELOPE_URI = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * SOAP 1.1 actor value meaning the next node on the message path, the counterpart of the SOAP
     * 1.2 role/next URIs below.
     */
    public static final String SOAP11_NEXT_ACTOR_URI = "http://schemas.xmlsoap.org/soap/actor/next";

    /////// SOAP 1.2 stuff

    // June 2002 SOAP 1.2 specific stuff

    public static final String SOAP12_2002_06_ENCODING_NONE_URI = "http://www.w3.org/2002/06/soap-envelope/encoding/none";

    public static final String SOAP12_2002_06_ENCODING_URI = "http://www.w3.org/2002/06/soap-encoding";

    /**
     * Each SOAP 1.2 revision in this group has the same set of envelope, encoding, faults, upgrade
     * and role URIs, and the sets differ only in the path segment before the name.
     */
    public static final String SOAP12_2002_06_ENVELOPE_URI = "http://www.w3.org/2002/06/soap-envelope";

    public static final String SOAP12_2002_06_FAULTS_URI = "http://www.w3.org/2002/06/soap-faults";

    public static final String SOAP12_2002_06_UPGRADE_URI = "http://www.w3.org/2002/06/soap-upgrade";

    /**
     * Role URIs for next, none and ultimateReceiver replace the single SOAP 1.1 actor URI.
     */
    public static final String SOAP12_2002_06_ROLE_NEXT_URI = "http://www.w3.org/2002/06/soap-envelope/role/next";

    public static final String SOAP12_2002_06_ROLE_NONE_URI = "http://www.w3.org/2002/06/soap-envelope/role/none";

    public static final String SOAP12_2002_06_ROLE_ULTIMATE_RECEIVER_URI = "http://www.w3.org/2002/06/soap-envelope/role/ultimateReceiver";

    // December 2002 SOAP 1.2 specific stuff

    public static final String SOAP12_2002_12_ENCODING_NONE_URI_ALIAS = "http://www.w3.org/2002/12/soap-envelope/encoding/none";

    public static final String SOAP12_2002_12_ENCODING_URI = "http://www.w3.org/2002/12/soap-encoding";

    public static final String SOAP12_2002_12_ENVELOPE_URI = "http://www.w3.org/2002/12/soap-envelope";

    public static final String SOAP12_2002_12_FAULTS_URI = "http://www.w3.org/2002/12/soap-faults";

    public static final String SOAP12_2002_12_UPGRADE_URI = "http://www.w3.org/2002/12/soap-upgrade";

    public static final String SOAP12_2002_12_ROLE_NEXT_URI = "http://www.w3.org/2002/12/soap-envelope/role/next";

    public static final String SOAP12_2002_12_ROLE_NONE_URI = "http://www.w3.org/2002/12/soap-envelope/role/none";

    public static final String SOAP12_2002_12_ROLE_ULTIMATE_RECEIVER_URI = "http://www.w3.org/2002/12/soap-envelope/role/ultimateReceiver";

    // May 2003 SOAP 1.2 specific stuff

    public static final String SOAP12_2003_05_ENCODING_NONE_URI = "http://www.w3.org/2003/05/soap-envelope/encoding/none";

    public static final String SOAP12_2003_05_ENCODING_URI = "http://www.w3.org/2003/05/soap-encoding";

    /**
     * This is the only SOAP 1.2 envelope namespace used by ENVELOPE_NAMESPACE_URIS and by both
     * SOAP12 ExpandedName constants below.
     */
    public static final String SOAP12_2003_05_ENVELOPE_URI = "http://www.w3.org/2003/05/soap-envelope";

    public static final String SOAP12_2003_05_FAULTS_URI = "http://www.w3.org/2003/05/soap-faults";

    public static final String SOAP12_2003_05_UPGRADE_URI = "http://www.w3.org/2003/05/soap-upgrade";

    public static final String SOAP12_2003_05_ROLE_NEXT_URI = "http://www.w3.org/2003/05/soap-envelope/role/next";

    public static final String SOAP12_2003_05_ROLE_NONE_URI = "http://www.w3.org/2003/05/soap-envelope/role/none";

    public static final String SOAP12_2003_05_ROLE_ULTIMATE_RECEIVER_URI = "http://www.w3.org/2003/05/soap-envelope/role/ultimateReceiver";

    /**
     * Each _ALIAS constant from here down repeats the string of the non-alias constant with the
     * same stem above, so either name gives an equal URI.
     */
    public static final String SOAP12_2003_05_ENCODING_NONE_URI_ALIAS = "http://www.w3.org/2003/05/soap-envelope/encoding/none";

    public static final String SOAP12_2003_05_ENCODING_URI_ALIAS = "http://www.w3.org/2003/05/soap-encoding";

    public static final String SOAP12_2003_05_ENVELOPE_URI_ALIAS = "http://www.w3.org/2003/05/soap-envelope";

    public static final String SOAP12_2003_05_FAULTS_URI_ALIAS = "http://www.w3.org/2003/05/soap-faults";

    public static final String SOAP12_2003_05_UPGRADE_URI_ALIAS = "http://www.w3.org/2003/05/soap-upgrade";

    public static final String SOAP12_2003_05_ROLE_NEXT_URI_ALIAS = "http://www.w3.org/2003/05/soap-envelope/role/next";

    public static final String SOAP12_2003_05_ROLE_NONE_URI_ALIAS = "http://www.w3.org/2003/05/soap-envelope/role/none";

    public static final String SOAP12_2003_05_ROLE_ULTIMATE_RECEIVER_URI_ALIAS = "http://www.w3.org/2003/05/soap-envelope/role/ultimateReceiver";

    /////// The set of namespaces

    static final String[] ENVELOPE_NAMESPACE_URIS = new String[] {

    SOAP11_ENVELOPE_URI, SOAP12_2003_05_ENVELOPE_URI };

    /////// Version Mismatch stuff

    static final String VERSION_MISMATCH_NAME = "VersionMismatch";

    /**
     * MUST_UNDERSTAND_NAME and MUST_UNDERSTAND_FAULT_NAME hold the same string; the former is the
     * one paired with envelope URIs in the ExpandedName constants below.
     */
    static final String MUST_UNDERSTAND_NAME = "MustUnderstand";

    static final String MUST_UNDERSTAND_FAULT_NAME = "MustUnderstand";

    /////// Fault stuff

    static final String CLIENT_FAULT_CODE = "Client";

    /**
     * Client and Server are the SOAP 1.1 fault code local names; SOAP 1.2 uses Sender and
     * Receiver, declared below.
     */
    static final String SERVER_FAULT_CODE = "Server";

    // SOAP 1.1
    static final String DTD_NOT_SUPPORTED = "DTDNotSupported";

    static final String DATA_ENCODING_UNKNOWN = "DataEncodingUnknown";

    // SOAP 1.2 Stuff
    static final String SENDER_FAULT_CODE = "Sender";

    static final String RECEIVER_FAULT_CODE = "Receiver";

    ////// Example constants

    public static final String SOAP_ENV_PREFIX = "SOAP-ENV";

    /**
     * Conventional prefixes only; a prefix can be bound to any URI, so namespace matching must use
     * the URI constants, not these strings.
     */
    public static final String SOAP_ENC_PREFIX = "SOAP-ENC";

    ////// All the element local names

    static final String ENVELOPE_LOCAL_NAME = "Envelope";

    static final String HEADER_LOCAL_NAME = "Header";

    static final String BODY_LOCAL_NAME = "Body";

    /**
     * These element local names serve both SOAP versions; only the namespace URI paired with them
     * tells the versions apart.
     */
    static final String FAULT_LOCAL_NAME = "Fault";

    ////// All the attribue local names

    static final String RELAY_ATTR = "relay";

    /**
     * mustUnderstand exists in both SOAP versions, while relay and role are SOAP 1.2 attribute
     * names.
     */
    static final String MUST_UNDERSTAND_ATTR = "mustUnderstand";

    static final String ROLE_ATTR = "role";

    static final String TYPE_ATTR = "type";

    static final String ENCODING_TYPE_ATTR = "encodingType";

    ////// The expanded names of elements and attributes

    ExpandedName SOAP11_VERSION_MISMATCH_NAME = ExpandedName.makeName(
            SOAP11_ENVELOPE_URI, VERSION_MISMATCH_NAME);

    /**
     * Combines SOAP11_ENVELOPE_URI with the local name MustUnderstand, giving the qualified fault
     * code for SOAP 1.1.
     */
    ExpandedName SOAP11_MUST_UNDERSTAND_NAME = ExpandedName.makeName(
            SOAP11_ENVELOPE_URI, MUST_UNDERSTAND_NAME);

    /**
     * Client and Server fault codes qualified by the SOAP 1.1 envelope namespace, with the local
     * names taken from the fault constants above.
     */
    ExpandedName SOAP11_CLIENT_NAME = ExpandedName.makeName(SOAP11_ENVELOPE_URI,
            CLIENT_FAULT_CODE);

    ExpandedName SOAP11_SERVER_NAME = ExpandedName.makeName(SOAP11_ENVELOPE_URI,
            SERVER_FAULT_CODE);

    // TODO This needs to be parameterized as it is different for different
    // versions
    ExpandedName SOAP12_VERSION_MISMATCH_NAME = ExpandedName.makeName(
            SOAP12_2003_05_ENVELOPE_URI, VERSION_MISMATCH_NAME);

    // TODO This needs to be parameterized as it is different for different
    // versions
    ExpandedName SOAP12_MUST_UNDERSTAND_NAME = ExpandedName.makeName(
            SOAP12_2003_05_ENVELOPE_URI, MUST_UNDERSTAND_NAME);

}
