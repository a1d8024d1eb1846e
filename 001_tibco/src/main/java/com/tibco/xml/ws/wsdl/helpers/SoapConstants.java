/*
 * Collects the string and qualified-name constants for recognising and building SOAP 1.1 and SOAP
 * 1.2 envelopes, faults, roles and attributes, including the content type for each version. The
 * SOAP 1.2 constants come in three draft stages (Last Call, Candidate Recommendation,
 * Recommendation), and an unversioned 1.2 set aliases the Recommendation values. The
 * supportedVersions array holds only the 1.1 envelope namespace and the 1.2 Recommendation
 * envelope namespace, so the draft envelope namespaces are defined here but are not listed there.
 * Fault local names are paired with envelope namespaces into ExpandedName values when the
 * interface is initialised, and as interface fields every constant is implicitly public, static
 * and final.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Implementing classes can use these constants by their plain names; other code reads them as
 * SoapConstants.NAME.
 */
public interface SoapConstants {
	//	soap 11 content type
	static final String SOAP_11_CONTENT_TYPE = "text/xml";
	
	//	soap 12 content type
	static final String SOAP_12_CONTENT_TYPE = "application/soap+xml";
	
	// namespace constants and misc. constants
	static final String SOAP_ENCODING_STYLE_LOCAL_NAME = "encodingStyle";
	/**
	 * Holds the same string as NAMESPACE_SOAP_12_CR_NO_ENCODING, so an equality test against
	 * either constant gives the same result.
	 */
	static final String NAMESPACE_SOAP_NO_ENCODING = "http://www.w3.org/2002/12/soap-envelope/encoding/none";
	static final String NAMESPACE_SOAP_ENCODING = "http://schemas.xmlsoap.org/soap/encoding/";
	/**
	 * SOAP 1.1 envelope namespace; it is the first entry of supportedVersions and the namespace of
	 * every *_11 fault name below.
	 */
	static final String NAMESPACE_SOAP_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String URI_ACTOR_NEXT = "http://schemas.xmlsoap.org/soap/actor/next";

	// SOAP 1.2 Last Call Namespaces and Roles
	static final String NAMESPACE_SOAP_12_LC_NO_ENCODING = "http://www.w3.org/2002/06/soap-envelope/encoding/none";
	static final String NAMESPACE_SOAP_12_LC_ENCODING = "http://www.w3.org/2002/06/soap-encoding";
	/**
	 * Last Call envelope namespace; it is not among supportedVersions.
	 */
	static final String NAMESPACE_SOAP_12_LC_ENVELOPE = "http://www.w3.org/2002/06/soap-envelope";
	static final String NAMESPACE_SOAP_12_LC_FAULTS = "http://www.w3.org/2002/06/soap-faults";
	static final String NAMESPACE_SOAP_12_LC_UPGRADE = "http://www.w3.org/2002/06/soap-upgrade";
	
	static final String URI_ROLE_NEXT_12_LC = "http://www.w3.org/2002/06/soap-envelope/role/next";
	static final String URI_ROLE_NONE_12_LC = "http://www.w3.org/2002/06/soap-envelope/role/none";
	static final String URI_ROLE_ULTIMATE_RECEIVER_12_LC = "http://www.w3.org/2002/06/soap-envelope/role/ultimateReceiver";
	
	// SOAP 1.2 Candidate Recommendation Namespaces and Roles
	static final String NAMESPACE_SOAP_12_CR_NO_ENCODING = "http://www.w3.org/2002/12/soap-envelope/encoding/none";
	static final String NAMESPACE_SOAP_12_CR_ENCODING = "http://www.w3.org/2002/12/soap-encoding";
	/**
	 * Candidate Recommendation envelope namespace; it is also absent from supportedVersions.
	 */
	static final String NAMESPACE_SOAP_12_CR_ENVELOPE = "http://www.w3.org/2002/12/soap-envelope";
	static final String NAMESPACE_SOAP_12_CR_FAULTS = "http://www.w3.org/2002/12/soap-faults";
	static final String NAMESPACE_SOAP_12_CR_UPGRADE = "http://www.w3.org/2002/12/soap-upgrade";
	
	static final String URI_ROLE_NEXT_12_CR = "http://www.w3.org/2002/12/soap-envelope/role/next";
	static final String URI_ROLE_NONE_12_CR = "http://www.w3.org/2002/12/soap-envelope/role/none";
	static final String URI_ROLE_ULTIMATE_RECEIVER_12_CR = "http://www.w3.org/2002/12/soap-envelope/role/ultimateReceiver";
	
	// SOAP 1.2 Recommendation Namespaces and Roles
	static final String NAMESPACE_SOAP_12_REC_NO_ENCODING = "http://www.w3.org/2003/05/soap-envelope/encoding/none";
	static final String NAMESPACE_SOAP_12_REC_ENCODING = "http://www.w3.org/2003/05/soap-encoding";
	/**
	 * Recommendation envelope namespace; it is the second entry of supportedVersions and the
	 * namespace of the *_12 fault names.
	 */
	static final String NAMESPACE_SOAP_12_REC_ENVELOPE = "http://www.w3.org/2003/05/soap-envelope";
	static final String NAMESPACE_SOAP_12_REC_FAULTS = "http://www.w3.org/2003/05/soap-faults";
	static final String NAMESPACE_SOAP_12_REC_UPGRADE = "http://www.w3.org/2003/05/soap-upgrade";

	static final String URI_ROLE_NEXT_12_REC = "http://www.w3.org/2003/05/soap-envelope/role/next";
	static final String URI_ROLE_NONE_12_REC = "http://www.w3.org/2003/05/soap-envelope/role/none";
	static final String URI_ROLE_ULTIMATE_RECEIVER_12_REC = "http://www.w3.org/2003/05/soap-envelope/role/ultimateReceiver";

	// SOAP 1.2 Namespaces and Roles
	static final String NAMESPACE_SOAP_12_NO_ENCODING = NAMESPACE_SOAP_12_REC_NO_ENCODING;
	/**
	 * The unversioned 1.2 names alias the Recommendation constants. Pointing them at another draft
	 * would change every user of the plain names, but supportedVersions and the *_12 fault names
	 * would stay as they are, because they reference the Recommendation constants directly.
	 */
	static final String NAMESPACE_SOAP_12_ENCODING = NAMESPACE_SOAP_12_REC_ENCODING;
	static final String NAMESPACE_SOAP_12_ENVELOPE = NAMESPACE_SOAP_12_REC_ENVELOPE;
	static final String NAMESPACE_SOAP_12_FAULTS = NAMESPACE_SOAP_12_REC_FAULTS;
	static final String NAMESPACE_SOAP_12_UPGRADE = NAMESPACE_SOAP_12_REC_UPGRADE;
	
	/**
	 * The role aliases follow the same rule as the namespace aliases above.
	 */
	static final String URI_ROLE_NEXT_12 = URI_ROLE_NEXT_12_REC;
	static final String URI_ROLE_NONE_12 = URI_ROLE_NONE_12_REC;
	static final String URI_ROLE_ULTIMATE_RECEIVER_12 = URI_ROLE_ULTIMATE_RECEIVER_12_REC;
	
	// SOAP supported versions - 1.1 and 1.2
	static final String[] supportedVersions = { NAMESPACE_SOAP_ENVELOPE, NAMESPACE_SOAP_12_REC_ENVELOPE };
		
	// fault codes.
	// SOAP 1.1 fault codes.
    static final String FAULT_VERSION_MISMATCH = "VersionMismatch";
    static final String FAULT_MUST_UNDERSTAND = "MustUnderstand";
    /**
     * An alias, not a separate code: both names hold "MustUnderstand", so FAULT_NOT_UNDERSTOOD_12
     * ends up as local name MustUnderstand in the 1.2 envelope namespace.
     */
    static final String FAULT_NOT_UNDERSTOOD = FAULT_MUST_UNDERSTAND;

    /**
     * Client and Server are the SOAP 1.1 codes; Sender and Receiver below are their 1.2
     * counterparts.
     */
    static final String FAULT_CLIENT = "Client";
    static final String FAULT_SERVER = "Server";

    static final String FAULT_DTD_NOT_SUPPORTED = "DTDNotSupported";
    static final String FAULT_DATA_ENCODING_UNKNOWN = "DataEncodingUnknown";

    // SOAP 1.2 fault codes
    static final String FAULT_SENDER = "Sender";
    /**
     * No ExpandedName is built for Sender or Receiver; only VersionMismatch and MustUnderstand get
     * 1.2 qualified names.
     */
    static final String FAULT_RECEIVER = "Receiver";

    // Prefixes of element names.
    static final String PREFIX_SOAP_ENV = "SOAP-ENV";
    /**
     * These are prefix strings only; the namespace each prefix is bound to is not fixed here.
     */
    static final String PREFIX_SOAP_ENC = "SOAP-ENC";
    
    // SOAP Element Names
    static final String ELEMENT_ENVELOPE = "Envelope";
    static final String ELEMENT_HEADER = "Header";
    static final String ELEMENT_BODY = "Body";
    static final String ELEMENT_FAULT = "Fault";

    // SOAP attribute names.
    static final String ATTRIBUTE_RELAY = "relay";
    /**
     * Local names only, with no namespace attached; relay and role are SOAP 1.2 header attributes,
     * where SOAP 1.1 uses actor.
     */
    static final String ATTRIBUTE_MUST_UNDERSTAND = "mustUnderstand";
    static final String ATTRIBUTE_ROLE = "role";
    static final String ATTRIBUTE_TYPE = "type";
    static final String ATTRIBUTE_ENCODING = "encodingType";

    // Fault code names 1.1
    static final ExpandedName FAULT_VERSION_MISMATCH_11 = ExpandedName.makeName(NAMESPACE_SOAP_ENVELOPE, FAULT_VERSION_MISMATCH);
    static final ExpandedName FAULT_MUST_UNDERSTAND_11 = ExpandedName.makeName(NAMESPACE_SOAP_ENVELOPE, FAULT_MUST_UNDERSTAND);
    static final ExpandedName FAULT_CLIENT_11 = ExpandedName.makeName(NAMESPACE_SOAP_ENVELOPE, FAULT_CLIENT);
    static final ExpandedName FAULT_SERVER_11 = ExpandedName.makeName(NAMESPACE_SOAP_ENVELOPE, FAULT_SERVER);
	
	
    // fault codes 1.2
	static final ExpandedName FAULT_VERSION_MISMATCH_12 = ExpandedName.makeName(NAMESPACE_SOAP_12_REC_ENVELOPE, FAULT_VERSION_MISMATCH);
    /**
     * Same local name as FAULT_MUST_UNDERSTAND_11; only the namespace tells the two SOAP versions
     * apart.
     */
    static final ExpandedName FAULT_NOT_UNDERSTOOD_12 = ExpandedName.makeName(NAMESPACE_SOAP_12_REC_ENVELOPE, FAULT_NOT_UNDERSTOOD);

    
}
