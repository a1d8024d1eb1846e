package com.tibco.xml.soap.api;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Definition of the constant values used by the SOAP processor.
 */
public interface SoapConstants
{


    /** The Content-type to use for SOAP 1.1 requests */
    String SOAP_11_CONTENT_TYPE = "text/xml";
    /** The Content-type to use for SOAP 1.2 requests */
    String SOAP_12_CONTENT_TYPE = "application/soap+xml";


  /** The local name of the encodingStyle attribute in the envelope */
  public static final String SOAP_ENCODING_STYLE_LOCAL_NAME = "encodingStyle";

  /**
   * Encoding style value which suppresses encoding
   */
  String NAMESPACE_SOAP_NO_ENCODING = "http://www.w3.org/2002/12/soap-envelope/encoding/none";

  /**
   * The SOAP 1.1 encoding namespace
   */
  String NAMESPACE_SOAP_ENCODING = "http://schemas.xmlsoap.org/soap/encoding/";


  /**
   * SOAP Specification V1.1
   */
  String NAMESPACE_SOAP_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

  /** The special URI for the actor name ".../actor/next" */
  String URI_ACTOR_NEXT = "http://schemas.xmlsoap.org/soap/actor/next";

  /** The SOAP 1.2 encoding namespaces, Last Call */
  String NAMESPACE_SOAP_12_LC_NO_ENCODING = "http://www.w3.org/2002/06/soap-envelope/encoding/none";
  /**
   * Last Call drafts use the 2002/06 namespace date.
   */
  String NAMESPACE_SOAP_12_LC_ENCODING = "http://www.w3.org/2002/06/soap-encoding";
  /** The SOAP namespace URI */
  String NAMESPACE_SOAP_12_LC_ENVELOPE = "http://www.w3.org/2002/06/soap-envelope";
  /** The SOAP faults namespace */
  String NAMESPACE_SOAP_12_LC_FAULTS = "http://www.w3.org/2002/06/soap-faults";
  /** The SOAP Upgrade level namespace */
  String NAMESPACE_SOAP_12_LC_UPGRADE = "http://www.w3.org/2002/06/soap-upgrade";

  /** The SOAP 1.2 Role URI, Last Call */
  String URI_ROLE_NEXT_12_LC = "http://www.w3.org/2002/06/soap-envelope/role/next";
  /** The SOAP recommendation for Role URI*/
  String URI_ROLE_NONE_12_LC = "http://www.w3.org/2002/06/soap-envelope/role/none";
  /** The SOAP recommendation for Role URI */
  String URI_ROLE_ULTIMATE_RECEIVER_12_LC = "http://www.w3.org/2002/06/soap-envelope/role/ultimateReceiver";

  /**
   * The SOAP 1.2 namespaces, Candidate Recommendation
   */
  String NAMESPACE_SOAP_12_CR_NO_ENCODING = "http://www.w3.org/2002/12/soap-envelope/encoding/none";
  /**
   * Candidate Recommendation drafts use the 2002/12 date. NAMESPACE_SOAP_NO_ENCODING holds the
   * same string as NAMESPACE_SOAP_12_CR_NO_ENCODING.
   */
  String NAMESPACE_SOAP_12_CR_ENCODING = "http://www.w3.org/2002/12/soap-encoding";
  /**
   * This envelope is absent from supportedVersions, and SoapFault.isVersion_1_2 does not treat it
   * as 1.2. The same holds for the Last Call envelope.
   */
  String NAMESPACE_SOAP_12_CR_ENVELOPE = "http://www.w3.org/2002/12/soap-envelope";
  /**
   * The faults namespace carries the same date as its envelope. Keep the four CR values on one
   * date.
   */
  String NAMESPACE_SOAP_12_CR_FAULTS = "http://www.w3.org/2002/12/soap-faults";
  String NAMESPACE_SOAP_12_CR_UPGRADE = "http://www.w3.org/2002/12/soap-upgrade";

  /** The SOAP 1.2 Role URI, Candidate Recommendation */
  String URI_ROLE_NEXT_12_CR = "http://www.w3.org/2002/12/soap-envelope/role/next";
  /** The SOAP recommendation for Role URI*/
  String URI_ROLE_NONE_12_CR = "http://www.w3.org/2002/12/soap-envelope/role/none";
  /** The SOAP recommendation for Role URI */
  String URI_ROLE_ULTIMATE_RECEIVER_12_CR = "http://www.w3.org/2002/12/soap-envelope/role/ultimateReceiver";
  /**
   * The SOAP 1.2 namespaces, Recommendation
   */
  String NAMESPACE_SOAP_12_REC_NO_ENCODING = "http://www.w3.org/2003/05/soap-envelope/encoding/none";
  /**
   * Recommendation values use the 2003/05 date. The unqualified NAMESPACE_SOAP_12_* constants
   * repeat these strings exactly, so changing one set without the other makes names that callers
   * treat as interchangeable disagree.
   */
  String NAMESPACE_SOAP_12_REC_ENCODING = "http://www.w3.org/2003/05/soap-encoding";
  /**
   * This is the only 1.2 envelope listed in supportedVersions. It is the only namespace
   * SoapFault.isVersion_1_2 accepts, and the 1.2 fault and element names are built on it.
   */
  String NAMESPACE_SOAP_12_REC_ENVELOPE = "http://www.w3.org/2003/05/soap-envelope";
  /**
   * Same string as NAMESPACE_SOAP_12_FAULTS.
   */
  String NAMESPACE_SOAP_12_REC_FAULTS = "http://www.w3.org/2003/05/soap-faults";
  /**
   * Same string as NAMESPACE_SOAP_12_UPGRADE.
   */
  String NAMESPACE_SOAP_12_REC_UPGRADE = "http://www.w3.org/2003/05/soap-upgrade";

  /** The SOAP 1.2 Role URI, Recommendation */
  String URI_ROLE_NEXT_12_REC = "http://www.w3.org/2003/05/soap-envelope/role/next";
  /** The SOAP recommendation for Role URI */
  String URI_ROLE_NONE_12_REC = "http://www.w3.org/2003/05/soap-envelope/role/none";
  /** The SOAP recommendation for Role URI */
  String URI_ROLE_ULTIMATE_RECEIVER_12_REC = "http://www.w3.org/2003/05/soap-envelope/role/ultimateReceiver";

  /** The SOAP 1.2 namespaces, Recommendation */
  String NAMESPACE_SOAP_12_NO_ENCODING = "http://www.w3.org/2003/05/soap-envelope/encoding/none";
  /**
   * Same string as NAMESPACE_SOAP_12_REC_ENCODING. Comparisons by value cannot tell the two names
   * apart.
   */
  String NAMESPACE_SOAP_12_ENCODING = "http://www.w3.org/2003/05/soap-encoding";
  /**
   * Same string as NAMESPACE_SOAP_12_REC_ENVELOPE, which is the name used by supportedVersions and
   * the fault names.
   */
  String NAMESPACE_SOAP_12_ENVELOPE = "http://www.w3.org/2003/05/soap-envelope";
  /**
   * Same string as NAMESPACE_SOAP_12_REC_FAULTS.
   */
  String NAMESPACE_SOAP_12_FAULTS = "http://www.w3.org/2003/05/soap-faults";
  /**
   * Same string as NAMESPACE_SOAP_12_REC_UPGRADE.
   */
  String NAMESPACE_SOAP_12_UPGRADE = "http://www.w3.org/2003/05/soap-upgrade";

  /** The SOAP 1.2 Role URI, Recommendation */
  String URI_ROLE_NEXT_12 = "http://www.w3.org/2003/05/soap-envelope/role/next";
  /** The SOAP recommendation for Role URI */
  String URI_ROLE_NONE_12 = "http://www.w3.org/2003/05/soap-envelope/role/none";
  /** The SOAP recommendation for Role URI */
  String URI_ROLE_ULTIMATE_RECEIVER_12 = "http://www.w3.org/2003/05/soap-envelope/role/ultimateReceiver";

  /** The SOAP versions supported */
  String [] supportedVersions =
  {
      NAMESPACE_SOAP_ENVELOPE,
      NAMESPACE_SOAP_12_REC_ENVELOPE,
  };


  /** The SOAP 1.1 fault code for version mismatch */
  String FAULT_VERSION_MISMATCH = "VersionMismatch";

  /** The SOAP V1.1 fault code for missing header element */
  String FAULT_MUST_UNDERSTAND = "MustUnderstand";

  /** The SOAP 1.2 fault code for a header that was not understood */
  String FAULT_NOT_UNDERSTOOD = "MustUnderstand";

  /** The SOAP 1.1 fault code for errors due to client message */
  String FAULT_CLIENT = "Client";
  /** The SOAP 1.1 fault code for errors due to server */
  String FAULT_SERVER = "Server";

  /** The fault code for unsupported Document Type Declarations */
  String FAULT_DTD_NOT_SUPPORTED = "DTDNotSupported";

  /** The node doesn't support the data encoding specified */
  String FAULT_DATA_ENCODING_UNKNOWN = "DataEncodingUnknown";

  /** The SOAP recommendation for fault code */
  String FAULT_SENDER = "Sender";
  /** The SOAP recommendation for fault code */
  String FAULT_RECEIVER = "Receiver";


  /** The default SOAP namespace prefix */
  String PREFIX_SOAP_ENV = "SOAP-ENV";
  /** The default SOAP namespace prefix */
  String PREFIX_SOAP_ENC = "SOAP-ENC";


  /** The SOAP-ENV Envelope element local name*/
  String ELEMENT_ENVELOPE = "Envelope";
  /** The SOAP-ENV Header element local name*/
  String ELEMENT_HEADER = "Header";
  /** The SOAP-ENV Body element local name*/
  String ELEMENT_BODY = "Body";
  /** The SOAP-ENV Fault element local name*/
  String ELEMENT_FAULT = "Fault";


  /** The SOAP-ENV relay attribute local name V1.2 Recommendation */
  String ATTRIBUTE_RELAY = "relay";
  /** SOAP-ENV mustUnderstand attribute local name*/
  String ATTRIBUTE_MUST_UNDERSTAND = "mustUnderstand";
  /** The SOAP-ENV role attribute local name*/
  String ATTRIBUTE_ROLE = "role";
  /** The SOAP-ENV type attribute local name*/
  String ATTRIBUTE_TYPE = "type";
  /** The SOAP-ENV encodingType attribute local name V 1.2 Recommendation*/
  String ATTRIBUTE_ENCODING = "encodingType";

  /**
   * The expanded name of the SOAP 1.1 version mismatch fault
   */
  public static final ExpandedName FAULT_VERSION_MISMATCH_11 =
    ExpandedName.makeName(NAMESPACE_SOAP_ENVELOPE, SoapConstants.FAULT_VERSION_MISMATCH);

  /**
   * The expanded name of the SOAP 1.1 must understand fault
   */
  public static final ExpandedName FAULT_MUST_UNDERSTAND_11 =
    ExpandedName.makeName(NAMESPACE_SOAP_ENVELOPE, SoapConstants.FAULT_MUST_UNDERSTAND);

  /**
   * The expanded name of the SOAP 1.1 client fault
   */
  public static final ExpandedName FAULT_CLIENT_11 =
    ExpandedName.makeName(NAMESPACE_SOAP_ENVELOPE, SoapConstants.FAULT_CLIENT);

  /**
   * The expanded name of the SOAP 1.1 server fault
   */
  public static final ExpandedName FAULT_SERVER_11 =
    ExpandedName.makeName(NAMESPACE_SOAP_ENVELOPE, SoapConstants.FAULT_SERVER);

  /**
   * The expanded name of the SOAP 1.2 version mismatch fault
   */
  public static final ExpandedName FAULT_VERSION_MISMATCH_12 =
    ExpandedName.makeName(NAMESPACE_SOAP_12_REC_ENVELOPE, SoapConstants.FAULT_VERSION_MISMATCH);
  /**
   * The expanded name of the SOAP 1.2 must understand fault
   */
  public static final ExpandedName FAULT_NOT_UNDERSTOOD_12 =
    ExpandedName.makeName(NAMESPACE_SOAP_12_REC_ENVELOPE, SoapConstants.FAULT_NOT_UNDERSTOOD);

}
