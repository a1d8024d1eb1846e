/*
 * Defines the namespace URIs and the element and attribute local names used by WSDL 1.1 documents
 * and their SOAP, HTTP, MIME, JMS, Rendezvous and JNDI binding extensions. It also groups those
 * names into arrays, one per namespace, plus one array of attribute names. Fields declared in an
 * interface are implicitly public, static and final, so any class can read them, and an
 * implementing class can use the names without qualifying them. Because the arrays reuse the
 * single-name constants, changing a constant changes every array that lists it.
 */
package com.tibco.xml.ws.wsdl.helpers;

public interface WsdlConstants {
    /**
     * Each namespace URI here pairs with one of the local-name arrays further down. A name such as
     * binding or operation only has meaning when it is read together with its namespace.
     */
    final static String WSDL_URI_11          = "http://schemas.xmlsoap.org/wsdl/";
    final static String SOAP_URI_11          = "http://schemas.xmlsoap.org/wsdl/soap/";
    final static String SOAP_URI_12          = "http://schemas.xmlsoap.org/wsdl/soap12/";
    final static String SOAP_ENC_URI         = "http://schemas.xmlsoap.org/soap/encoding/";
    final static String SOAP_ENC_12_URI      = "http://www.w3.org/2002/12/soap-encoding";
    final static String HTTP_URI_11          = "http://schemas.xmlsoap.org/wsdl/http/";
    final static String MIME_URI_11          = "http://schemas.xmlsoap.org/wsdl/mime/";
    final static String JMS_URI_11           = "http://www.tibco.com/namespaces/ws/jms";
    final static String RV_URI_II            = "http://www.tibco.com/namespaces/ws/tibrv";
    final static String JNDI_URI_11          = "http://www.tibco.com/namespaces/ws/jndi";

    /**
     * These are transport identifiers, not element namespaces. In the WSDL SOAP binding they
     * appear as the value of the transport attribute (see TRANSPORT_ATTRIBUTE), where they select
     * HTTP, JMS or Rendezvous as the carrier.
     */
    final static String SOAP_11_TRANSPORT_URI = "http://schemas.xmlsoap.org/soap/http";
    final static String JMS_11_TRANSPORT_URI = "http://www.tibco.com/namespaces/soap/protocol/jms/";
    final static String RV_11_TRANSPORT_URI = "http://www.tibco.com/namespaces/soap/protocol/tibrv/";

    //WSDL element name Definitions
    final static String DEFINITIONS_ELEMENT = "definitions";
    final static String IMPORT_ELEMENT = "import";
    final static String TYPES_ELEMENT = "types";
    final static String MESSAGE_ELEMENT = "message";
    final static String PART_ELEMENT = "part";
    final static String PORTTYPE_ELEMENT = "portType";
    final static String OPERATION_ELEMENT = "operation";
    final static String INPUT_ELEMENT = "input";
    final static String OUTPUT_ELEMENT = "output";
    final static String FAULT_ELEMENT = "fault";
    final static String BINDING_ELEMENT = "binding";
    final static String SERVICE_ELEMENT = "service";
    final static String PORT_ELEMENT = "port";
    final static String DOCUMENTATION_ELEMENT = "documentation";
    /**
     * Although the name says attribute, this is grouped with the elements and is listed in
     * WSDL_11_LOCAL_NAMES rather than in ATTRIBUTE_LOCAL_NAMES.
     */
    final static String REQUIRED_ATTRIBUTE = "required";

    //WSDL attribute name definitions
    final static String TARGET_NAMESPACE_ATTRIBUTE = "targetNamespace";
    final static String NAMESPACE_ATTRIBUTE = "namespace";
    final static String LOCATION_ATTRIBUTE = "location";
    final static String NAME_ATTRIBUTE = "name";
    final static String TYPE_ATTRIBUTE = "type";
    final static String ELEMENT_ATTRIBUTE = "element";
    final static String MESSAGE_ATTRIBUTE = "message";
    final static String PARAMETER_ORDER_ATTRIBUTE = "parameterOrder";
    final static String BINDING_ATTRIBUTE = "binding";
    final static String VERB_ATTRIBUTE = "verb";
    final static String DESTINATION_ATTRIBUTE = "destination";
    final static String SELECTOR_ATTRIBUTE = "selector";
    final static String PART_ATTRIBUTE = "part";

    //SOAP attribute and element name definitions
    final static String TRANSPORT_ATTRIBUTE = "transport";
    final static String STYLE_ATTRIBUTE = "style";
    final static String ENCODING_STYLE_ATTRIBUTE = "encodingStyle";
    final static String PARTS_ATTRIBUTE = "parts";
    final static String USE_ATTRIBUTE = "use";
    final static String SOAP_ACTION_ATTRIBUTE = "soapAction";
    final static String ADDRESS_ELEMENT = "address";
    final static String BODY_ELEMENT = "body";
    final static String HEADER_ELEMENT = "header";
    final static String HEADER_FAULT_ELEMENT = "headerfault";

    //HTTP element name definitions
    final static String URLENCODED_ELEMENT = "urlEncoded";
    final static String URLREPLACEMENT_ELEMENT = "urlReplacement";

    //JMS element name definitions
    final static String TARGET_ADDRESS_ELEMENT = "targetAddress";
    final static String RESPONSE_ADDRESS_ELEMENT = "responseAddress";
    final static String FAULT_ADDRESS_ELEMENT = "faultAddress";
    final static String CONNECTION_FACTORY_ELEMENT = "connectionFactory";

    //JNDI element name definitions
    final static String CONTEXT_ELEMENT = "context";
    final static String PROPERTY_ELEMENT = "property";

    //MIME element name definitions
    final static String CONTENT_ELEMENT = "content";
    final static String MULTIPART_RELATED_ELEMENT = "multipartRelated";
    final static String MIME_XML_ELEMENT = "mimeXml";

    /**
     * Lists the local names belonging to the core WSDL namespace. The order differs from the
     * declaration order above, since documentation comes second, so code should not rely on
     * positions in this array.
     */
    final static String[] WSDL_11_LOCAL_NAMES = new String[] {
            DEFINITIONS_ELEMENT, DOCUMENTATION_ELEMENT, IMPORT_ELEMENT, TYPES_ELEMENT, MESSAGE_ELEMENT,
           PART_ELEMENT, PORTTYPE_ELEMENT, OPERATION_ELEMENT, INPUT_ELEMENT, OUTPUT_ELEMENT, FAULT_ELEMENT,
           BINDING_ELEMENT, SERVICE_ELEMENT, PORT_ELEMENT, REQUIRED_ATTRIBUTE
    };

    /**
     * Holds the same seven names as SOAP_12_LOCAL_NAMES. A SOAP 1.1 element can therefore be told
     * apart from a SOAP 1.2 element only by its namespace URI, not by its local name.
     */
    final static String[] SOAP_11_LOCAL_NAMES = new String[] {
        ADDRESS_ELEMENT, BINDING_ELEMENT, BODY_ELEMENT, FAULT_ELEMENT,
        HEADER_ELEMENT, HEADER_FAULT_ELEMENT, OPERATION_ELEMENT
    };

    final static String[] SOAP_12_LOCAL_NAMES = new String[] {
        ADDRESS_ELEMENT, BINDING_ELEMENT, BODY_ELEMENT, FAULT_ELEMENT,
        HEADER_ELEMENT, HEADER_FAULT_ELEMENT, OPERATION_ELEMENT
    };

    /**
     * address, binding and operation appear here as well as in the SOAP lists. Looking up a local
     * name without its namespace can therefore match more than one extension.
     */
    final static String[] HTTP_11_LOCAL_NAMES = new String[] {
        ADDRESS_ELEMENT, BINDING_ELEMENT, OPERATION_ELEMENT, URLENCODED_ELEMENT, URLREPLACEMENT_ELEMENT
    };

    /**
     * part also appears in WSDL_11_LOCAL_NAMES, so a MIME part and a WSDL message part differ only
     * by namespace.
     */
    final static String[] MIME_11_LOCAL_NAMES = new String[] {
        CONTENT_ELEMENT, MULTIPART_RELATED_ELEMENT, MIME_XML_ELEMENT, PART_ELEMENT
    };

    final static String[] JMS_11_LOCAL_NAMES = new String[] {
        CONNECTION_FACTORY_ELEMENT, TARGET_ADDRESS_ELEMENT, RESPONSE_ADDRESS_ELEMENT, FAULT_ADDRESS_ELEMENT
    };
    
    final static String[] JNDI_11_LOCAL_NAMES = new String[] {
        CONTEXT_ELEMENT, PROPERTY_ELEMENT
    };

    /**
     * Attribute names from the core WSDL and SOAP sets are gathered into one list that is not
     * paired with any namespace URI. Each entry is a bare local name, unlike the "name A" style
     * strings in WsdlTags.
     */
    final static String[] ATTRIBUTE_LOCAL_NAMES = new String[] {
       TARGET_NAMESPACE_ATTRIBUTE, NAMESPACE_ATTRIBUTE, LOCATION_ATTRIBUTE, NAME_ATTRIBUTE, TYPE_ATTRIBUTE,
       ELEMENT_ATTRIBUTE, MESSAGE_ATTRIBUTE, BINDING_ATTRIBUTE, PARAMETER_ORDER_ATTRIBUTE, DESTINATION_ATTRIBUTE,
       SELECTOR_ATTRIBUTE, PART_ATTRIBUTE, TRANSPORT_ATTRIBUTE, STYLE_ATTRIBUTE, ENCODING_STYLE_ATTRIBUTE,
       PARTS_ATTRIBUTE, USE_ATTRIBUTE, SOAP_ACTION_ATTRIBUTE
    };

}
