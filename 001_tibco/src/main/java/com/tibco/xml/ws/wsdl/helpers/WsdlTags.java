package com.tibco.xml.ws.wsdl.helpers;

/**
 * WSDL specific tag names.
 */
public interface WsdlTags {
	//wsdl elements
    public final static String ADDRESS = "address";
    /**
     * Element names are plain local names. The namespace getName is called on decides the
     * ExpandedName, e.g. "binding" is valid in the WSDL, SOAP 1.1, SOAP 1.2 and HTTP namespaces.
     */
    public final static String BINDING = "binding";
    public final static String BODY = "body";
    public final static String FAULT = "fault";
    public final static String HEADER = "header";
    public final static String HEADERFAULT = "headerfault";
    public final static String OPERATION = "operation";
    /**
     * Listed only for the HTTP namespace. Asking the strict WSDL or SOAP namespaces for these
     * throws IllegalArgumentException.
     */
    public final static String URLREPLACEMENT = "urlReplacement";
    public final static String URLENCODED = "urlEncoded";
    /**
     * MIME-only names, except "part", which the WSDL 1.1 namespace also accepts.
     */
    public final static String CONTENT = "content";
    public final static String MULTIPARTRELATED = "multipartRelated";
    public final static String MIMEXML = "mimeXml";
    public final static String PART = "part";

    public final static String DEFINITIONS = "definitions";
    public final static String DOCUMENTATION = "documentation";
    public final static String IMPORT = "import";
    public final static String TYPES = "types";
    public final static String MESSAGE = "message";
    public final static String PORTTYPE = "portType";
    public final static String INPUT = "input";
    public final static String OUTPUT = "output";
    /**
     * "serviceType" is not in WSDL_11_LOCAL_NAMES. The strict WSDL 1.1 namespace throws for it;
     * only non-strict namespaces accept it.
     */
    public final static String SERVICETYPE = "serviceType";
    public final static String SERVICE = "service";
    public final static String PORT = "port";
    /**
     * Has no " A" suffix, so it resolves in the namespace it is asked of, not in "".
     */
    public final static String REQUIRED = "required";

    /**
     * A " A" suffix marks an attribute. getName drops the last two characters and resolves the
     * rest in namespace "". Example: "name A" gives "name" with URI "".
     */
    public final static String NAME_ATT = "name A";
    public final static String TARGET_ATT = "targetNamespace A";
    public final static String NAMESPACE_ATT = "namespace A";
    public final static String LOCATION_ATT = "location A";
    public final static String ELEMENT_ATT = "element A";
    public final static String TYPE_ATT = "type A";
    public final static String MESSAGE_ATT = "message A";
    /**
     * "serviceType" is not in ATTRIBUTE_LOCAL_NAMES. It works only because the "" namespace is
     * non-strict and caches it on first use.
     */
    public final static String SERVICETYPE_ATT = "serviceType A";
    public final static String BINDING_ATT = "binding A";
    /**
     * The suffix must be exactly a space and a capital A. Any other ending is looked up in the
     * calling namespace, which rejects it if strict.
     */
    public final static String PARAMORDER_ATT = "parameterOrder A";

    /**
     * SOAP binding attributes are unqualified too, so they resolve through "" like the WSDL ones.
     */
    public final static String TRANSPORT_ATT = "transport A";
    public final static String STYLE_ATT = "style A";
    public final static String ENCSTYLE_ATT = "encodingStyle A";
    public final static String USE_ATT = "use A";
    public final static String SOAPACTION_ATT = "soapAction A";

    /**
     * "part A" and "parts A" map to two distinct unqualified names, both listed in
     * ATTRIBUTE_LOCAL_NAMES.
     */
    public final static String PART_ATT = "part A";
    public final static String PARTS_ATT = "parts A";
    /**
     * "verb" is not listed in ATTRIBUTE_LOCAL_NAMES. Making the "" namespace strict would make
     * this constant throw.
     */
    public final static String VERB_ATT = "verb A";

    /**
     *  The DEFINITIONS_ELEMENT string constant.
     */
    public final static String DEFINITIONS_ELEMENT = "definitions";

    /**
     *  The DOCUMENTATION_ELEMENT string constant.
     */
    public final static String DOCUMENTATION_ELEMENT = "documentation";

    /**
     *  The IMPORT_ELEMENT string constant.
     */
    public final static String IMPORT_ELEMENT = "import";

    /**
     *  The TYPES_ELEMENT string constant.
     */
    public final static String TYPES_ELEMENT = "types";

    /**
     *  The MESSAGE_ELEMENT string constant.
     */
    public final static String MESSAGE_ELEMENT = "message";

    /**
     *  The PART_ELEMENT string constant.
     */
    public final static String PART_ELEMENT = "part";

    /**
     *  The PORTTYPE_ELEMENT string constant.
     */
    public final static String PORTTYPE_ELEMENT = "portType";

    /**
     *  The OPERATION_ELEMENT string constant.
     */
    public final static String OPERATION_ELEMENT = "operation";

    /**
     *  The INPUT_ELEMENT string constant.
     */
    public final static String INPUT_ELEMENT = "input";

    /**
     *  The OUTPUT_ELEMENT string constant.
     */
    public final static String OUTPUT_ELEMENT = "output";

    /**
     *  The FAULT_ELEMENT string constant.
     */
    public final static String FAULT_ELEMENT = "fault";

    /**
     *  The SERVICETYPE_ELEMENT string constant.
     */
    public final static String SERVICETYPE_ELEMENT = "serviceType";

    /**
     *  The BINDING_ELEMENT string constant.
     */
    public final static String BINDING_ELEMENT = "binding";

    /**
     *  The SERVICE_ELEMENT string constant.
     */
    public final static String SERVICE_ELEMENT = "service";

    /**
     *  The PORT_ELEMENT string constant.
     */
    public final static String PORT_ELEMENT = "port";

    /**
     *  The NAME_ATTRIBUTE string constant.
     */
    public final static String NAME_ATTRIBUTE = "name A";

    /**
     *  The TARGET_NS_ATTRIBUTE string constant.
     */
    public final static String TARGET_NS_ATTRIBUTE = "targetNamespace A";

    /**
     *  The NAMESPACE_ATTRIBUTE string constant.
     */
    public final static String NAMESPACE_ATTRIBUTE = "namespace A";

    /**
     *  The LOCATION_ATTRIBUTE string constant.
     */
    public final static String LOCATION_ATTRIBUTE = "location A";

    /**
     *  The ELEMENT_ATTRIBUTE string constant.
     */
    public final static String ELEMENT_ATTRIBUTE = "element A";

    /**
     *  The TYPE_ATTRIBUTE string constant.
     */
    public final static String TYPE_ATTRIBUTE = "type A";

    /**
     *  The MESSAGE_ATTRIBUTE string constant.
     */
    public final static String MESSAGE_ATTRIBUTE = "message A";

    /**
     *  The SERVICETYPE_ATTRIBUTE string constant.
     */
    public final static String SERVICETYPE_ATTRIBUTE = "serviceType A";

    /**
     *  The BINDING_ATTRIBUTE string constant.
     */
    public final static String BINDING_ATTRIBUTE = "binding A";

    /**
     *  The PARAM_ORDER_ATTRIBUTE string constant.
     */
    public final static String PARAM_ORDER_ATTRIBUTE = "parameterOrder A";

    /**
     *  The REQUIRED_ATTRIBUTE string constant.
     */
    public final static String REQUIRED_ATTRIBUTE = "required";

// SOAP elements

    /**
     *  The ADDRESS_SOAP_ELEMENT string constant.
     */
    public final static String ADDRESS_SOAP_ELEMENT = "address";

    /**
     *  The BINDING_SOAP_ELEMENT string constant.
     */
    public final static String BINDING_SOAP_ELEMENT = "binding";

    /**
     *  The BODY_SOAP_ELEMENT string constant.
     */
    public final static String BODY_SOAP_ELEMENT = "body";

    /**
     *  The FAULT_SOAP_ELEMENT string constant.
     */
    public final static String FAULT_SOAP_ELEMENT = "fault";

    /**
     *  The HEADER_SOAP_ELEMENT string constant.
     */
    public final static String HEADER_SOAP_ELEMENT = "header";

    /**
     *  The HEADERFAULT_SOAP_ELEMENT string constant.
     */
    public final static String HEADERFAULT_SOAP_ELEMENT = "headerfault";

    /**
     *  The OPERATION_SOAP_ELEMENT string constant.
     */
    public final static String OPERATION_SOAP_ELEMENT = "operation";

// SOAP attributes

    /**
     *  The TRANSPORT_SOAP_ATTRIBUTE string constant.
     */
    public final static String TRANSPORT_SOAP_ATTRIBUTE = "transport A";

    /**
     *  The STYLE_SOAP_ATTRIBUTE string constant.
     */
    public final static String STYLE_SOAP_ATTRIBUTE = "style A";

    /**
     *  The LOCATION_SOAP_ATTRIBUTE string constant.
     */
    public final static String LOCATION_SOAP_ATTRIBUTE = "location A";

    /**
     *  The ENCODINGSTYLE_SOAP_ATTRIBUTE string constant.
     */
    public final static String ENCODINGSTYLE_SOAP_ATTRIBUTE = "encodingStyle A";

    /**
     *  The NAMESPACE_SOAP_ATTRIBUTE string constant.
     */
    public final static String NAMESPACE_SOAP_ATTRIBUTE = "namespace A";

    /**
     *  The USE_SOAP_ATTRIBUTE string constant.
     */
    public final static String USE_SOAP_ATTRIBUTE = "use A";

    /**
     *  The MESSAGE_SOAP_ATTRIBUTE string constant.
     */
    public final static String MESSAGE_SOAP_ATTRIBUTE = "message A";

    /**
     *  The SOAPACTION_SOAP_ATTRIBUTE string constant.
     */
    public final static String SOAPACTION_SOAP_ATTRIBUTE = "soapAction A";

    /**
     *  The PART_SOAP_ATTRIBUTE string constant.
     */
    public final static String PART_SOAP_ATTRIBUTE = "part A";

    /**
     *  The PARTS_SOAP_ATTRIBUTE string constant.
     */
    public final static String PARTS_SOAP_ATTRIBUTE = "parts A";

// HTTP elements

    /**
     *  The BINDING_HTTP_ELEMENT string constant.
     */
    public final static String BINDING_HTTP_ELEMENT = "binding";

    /**
     *  The OPERATION_HTTP_ELEMENT string constant.
     */
    public final static String OPERATION_HTTP_ELEMENT = "operation";

    /**
     *  The ADDRESS_HTTP_ELEMENT string constant.
     */
    public final static String ADDRESS_HTTP_ELEMENT = "address";

    /**
     *  The URLREPLACEMENT_HTTP_ELEMENT string constant.
     */
    public final static String URLREPLACEMENT_HTTP_ELEMENT = "urlReplacement";

    /**
     *  The URLENCODED_HTTP_ELEMENT string constant.
     */
    public final static String URLENCODED_HTTP_ELEMENT = "urlEncoded";

// HTTP attributes

    /**
     *  The VERB_HTTP_ATTRIBUTE string constant.
     */
    public final static String VERB_HTTP_ATTRIBUTE = "verb A";

    /**
     *  The LOCATION_OPERATION_HTTP_ATTRIBUTE string constant.
     */
    public final static String LOCATION_OPERATION_HTTP_ATTRIBUTE = "location A";

    /**
     *  The LOCATION_ADDRESS_HTTP_ATTRIBUTE string constant.
     */
    public final static String LOCATION_ADDRESS_HTTP_ATTRIBUTE = "location A";

// MIME elements

    /**
     *  The CONTENT_MIME_ELEMENT string constant.
     */
    public final static String CONTENT_MIME_ELEMENT = "content";

    /**
     *  The MULTIPART_RELATED_MIME_ELEMENT string constant.
     */
    public final static String MULTIPART_RELATED_MIME_ELEMENT = "multipartRelated";

    /**
     *  The XML_MIME_ELEMENT string constant.
     */
    public final static String XML_MIME_ELEMENT = "mimeXml";

    /**
     *  The PART_MIME_ELEMENT string constant.
     */
    public final static String PART_MIME_ELEMENT = "part";

// MIME attributes

    /**
     *  The PART_MIME_ATTRIBUTE string constant.
     */
    public final static String PART_MIME_ATTRIBUTE = "part A";

    /**
     *  The TYPE_MIME_ATTRIBUTE string constant.
     */
    public final static String TYPE_MIME_ATTRIBUTE = "type A";

// JMS extension elements

    /**
     *  The JMS_CONNECTION_FACTORY_ELEMENT string constant.
     */
    public final static String JMS_CONNECTION_FACTORY_ELEMENT = "connectionFactory";

    /**
     *  The JMS_TARGET_ADDRESS_ELEMENT string constant.
     */
    public final static String JMS_TARGET_ADDRESS_ELEMENT = "targetAddress";

    /**
     *  The JMS_RESPONSE_ADDRESS_ELEMENT string constant.
     */
    public final static String JMS_RESPONSE_ADDRESS_ELEMENT = "responseAddress";

    /**
     *  The JMS_FAULT_ADDRESS_ELEMENT string constant.
     */
    public final static String JMS_FAULT_ADDRESS_ELEMENT = "faultAddress";

// JMS extension attributes

    /**
     *  The JMS_ADDRESS_DESTINATION_ATTRIBUTE string constant.
     */
    public final static String JMS_ADDRESS_DESTINATION_ATTRIBUTE = "destination A";

    /**
     *  The JMS_ADDRESS_SELECTOR_ATTRIBUTE string constant.
     */
    public final static String JMS_ADDRESS_SELECTOR_ATTRIBUTE = "selector A";

// JNDI extension elements

    /**
     *  The JNDI_CONTEXT_ELEMENT string constant.
     */
    public final static String JNDI_CONTEXT_ELEMENT = "context";

    /**
     *  The JNDI_PROPERTY_ELEMENT string constant.
     */
    public final static String JNDI_PROPERTY_ELEMENT = "property";

// JNDI extension attributes

    /**
     *  The JNDI_PROPERTY_NAME_ATTRIBUTE string constant.
     */
    public final static String JNDI_PROPERTY_NAME_ATTRIBUTE = "name A";
}
