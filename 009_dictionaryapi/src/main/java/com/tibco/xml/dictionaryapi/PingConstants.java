/*
 * Names shared by ping file parsing and serialization: file extensions, namespace URIs with their
 * prefixes, expanded names for WSDL, varprop and tibco elements and attributes, and XPath variable
 * names. The expanded names are built once through MyExpandedName.makeName, since interface fields
 * are static and final.
 */
package com.tibco.xml.dictionaryapi;

import com.tibco.xml.xmodel.schema.MyExpandedName;

/**
 * This interface contains various useful String constants that are typically used when parsing or serializing (Ping) source files 
 * as well when reporting errors or filtering/guessing things required for source code manipulation.
 */
public interface PingConstants {
    
    /**
     * Extensions are given without the leading dot.
     */
    String PING_EXTENSION = "cdl";
    String WSDL_EXTENSION = "wsdl";
    String XSD_EXTENSION = "xsd";
    
    String MARKER_ATTRIBUTE_ID = "pingThing";

    /**
     * TIBCO_NS is the literal tibcoNS used as a namespace, not a URI; the documentation, mapping
     * and xslt names are built on it.
     */
    String TIBCO_NS = "tibcoNS";
    String TIBCO_PREFIX = "tib";
    
    String VPROP_NS = "http://docs.oasis-open.org/wsbpel/2.0/varprop";
    String VPROP_PREFIX = "vprop";

    String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
    String WSDL_PREFIX = "wsdl";
    
    // The prefix used by the target of a CDL ping file
    String PINGFILE_TARGET_PREFIX = "piw";
    
    // The default target prefix
    String DEFAULT_TARGET_PREFIX = "pfx";

    /**
     * WSDL names: definitions is the root element and import brings in other files.
     */
    MyExpandedName DEFINITIONS = MyExpandedName.makeName(WSDL_NS, "definitions");
    MyExpandedName DOCUMENTATION = MyExpandedName.makeName(TIBCO_NS, "documentation");

    MyExpandedName IMPORT = MyExpandedName.makeName(WSDL_NS, "import");
    
    /**
     * WS-BPEL varprop names for the property, propertyAlias and query elements.
     */
    MyExpandedName PROPERTY = MyExpandedName.makeName(VPROP_NS, "property");
    MyExpandedName PROPERTY_ALIAS = MyExpandedName.makeName(VPROP_NS, "propertyAlias");
    MyExpandedName QUERY = MyExpandedName.makeName(VPROP_NS, "query");

    // Ping File Mappings
    MyExpandedName INPUT_SIDE_MAPPING = MyExpandedName.makeName(TIBCO_NS, "inputSideMapping");
    MyExpandedName OUTPUT_SIDE_MAPPING = MyExpandedName.makeName(TIBCO_NS, "outputSideMapping");

    /**
     * Plain attribute names; MESSAGE holds messageType, the WSDL attribute that names a message.
     */
    String TARGET_NAMESPACE = "targetNamespace";
    String NAMESPACE = "namespace";
    String LOCATION = "location";
    String ELEMENT = "element";
    String MESSAGE = "messageType";
    String PART = "part";
    String NAME = "name";
    String TYPE = "type";
    String XSLT = "xslt";
    String XSLT_FILENAME = "xsltFileName";

    /**
     * Attribute names without a namespace, except the two xslt ones, which sit in TIBCO_NS.
     */
    MyExpandedName NAME_ATTR = MyExpandedName.makeName(NAME);
    MyExpandedName TYPE_ATTR = MyExpandedName.makeName(TYPE);
    MyExpandedName ELEMENT_ATTR = MyExpandedName.makeName(ELEMENT);
    MyExpandedName MESSAGE_ATTR = MyExpandedName.makeName(MESSAGE);
    MyExpandedName PART_ATTR = MyExpandedName.makeName(PART);
    MyExpandedName TARGET_ATTR = MyExpandedName.makeName(TARGET_NAMESPACE);
    MyExpandedName XSLT_ATTR = MyExpandedName.makeName(TIBCO_NS, XSLT);
    MyExpandedName XSLT_FILENAME_ATTR = MyExpandedName.makeName(TIBCO_NS, XSLT_FILENAME);

    public String PING_VAR = "concept";
    public String ALIAS_VAR = "alias";
    /**
     * Variable reference form: a dollar sign plus the name, giving $alias.
     */
    public String ALIAS_VAR_WITH_DOLLAR = "$" + ALIAS_VAR;

    public String COMBO_ROOT = "comboRoot";
    public String COMBO_VAR = "__comboVar";
    /**
     * Evaluates to $__comboVar/comboRoot, a step named comboRoot under the combo variable.
     */
    public String COMBO_VAR_ROOT = "$" + COMBO_VAR+"/"+COMBO_ROOT;
    
}
