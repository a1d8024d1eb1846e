/*
 * Defines, as shared constants, the element names of an XML vocabulary that records a DTD's
 * declarations one element per construct, with the whitespace between tokens kept as separate
 * elements. Every name sits in one namespace except the XSI schemaLocation attribute name.
 * DtdAsXmlHandler implements this interface so it can use each name without qualification while
 * driving its emitter. The ExpandedName fields are built once, when the interface is initialised.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.data.primitive.ExpandedName;

public interface DtdAsXmlTags {
    /**
     * Namespace of every element the handler writes; the handler binds it to the prefix d and
     * names it first in the schemaLocation pair.
     */
    public final static String DTD_NAMESPACE = "http://www.tibco.com/namespaces/2002/XMLCanon/dtd";
    public final static String NS = DTD_NAMESPACE;
    /**
     * XML Schema instance namespace, used only for the schemaLocation attribute; the handler binds
     * it to the prefix xsi.
     */
    public final static String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
    
    /**
     * An attribute name, not an element: the handler writes it on the root with the value
     * namespace, a space, then the location.
     */
    public final static ExpandedName E_XSI_SCHEMA_LOCATION = ExpandedName.makeName(XSI_NS, "schemaLocation");    
    
    /**
     * Root element, opened by startDocument and closed by endDocument; textDecl and comment are
     * written as its children.
     */
    public final static ExpandedName E_DTD = ExpandedName.makeName(NS, "dtd");
    public final static ExpandedName E_TEXT_DECL = ExpandedName.makeName(NS, "textDecl");
    public final static ExpandedName E_COMMENT = ExpandedName.makeName(NS, "comment");

    /**
     * Names for element declarations and their content models: content wraps the particles of a
     * choice or seq, the mixed* names appear only inside mixed, and elementRef, peRef and
     * peExtensionRef are used for particles; error and location describe a parse error and its
     * nested locations.
     */
    public final static ExpandedName E_CONTENT = ExpandedName.makeName(NS, "content");
    public final static ExpandedName E_ELEMENT = ExpandedName.makeName(NS, "element");
    public final static ExpandedName E_NAME = ExpandedName.makeName(NS, "name");
    public final static ExpandedName E_PE_NAME = ExpandedName.makeName(NS, "peName");
    public final static ExpandedName E_EMPTY = ExpandedName.makeName(NS, "empty");
    public final static ExpandedName E_ANY = ExpandedName.makeName(NS, "any");
    public final static ExpandedName E_MIXED = ExpandedName.makeName(NS, "mixed");
    public final static ExpandedName E_PCDATA = ExpandedName.makeName(NS, "pcdata");
    public final static ExpandedName E_MIXED_ELEMENT = ExpandedName.makeName(NS, "mixedElement");
    public final static ExpandedName E_MIXED_PE_REF = ExpandedName.makeName(NS, "mixedPeRef");
    public final static ExpandedName E_MIXED_UNDEF_PE_REF = ExpandedName.makeName(NS, "mixedUndefPeRef");
    public final static ExpandedName E_MIXED_PE_EXTENSION_REF = ExpandedName.makeName(NS, "mixedPeExtensionRef");
    public final static ExpandedName E_SEQ = ExpandedName.makeName(NS, "seq");
    public final static ExpandedName E_CHOICE = ExpandedName.makeName(NS, "choice");
    public final static ExpandedName E_PE_MODEL = ExpandedName.makeName(NS, "peModel");
    public final static ExpandedName E_UNDEF_PE_MODEL = ExpandedName.makeName(NS, "undefPeModel");
    public final static ExpandedName E_ERROR = ExpandedName.makeName(NS, "error");
    public final static ExpandedName E_LOCATION = ExpandedName.makeName(NS, "location");
    public final static ExpandedName E_ELEMENT_REF = ExpandedName.makeName(NS, "elementRef");
    public final static ExpandedName E_PE_REF = ExpandedName.makeName(NS, "peRef");
    public final static ExpandedName E_PE_EXTENSION_REF = ExpandedName.makeName(NS, "peExtensionRef");
    public final static ExpandedName E_UNPARSED = ExpandedName.makeName(NS, "unparsed");

    /**
     * Entity declaration names: peDecl serves both internal and external parameter entities, pct
     * stands for the percent sign, and entityLoc wraps the optional publicId and the systemId of
     * an external one.
     */
    public final static ExpandedName E_PE_DECL = ExpandedName.makeName(NS, "peDecl");
    public final static ExpandedName E_GE_DECL = ExpandedName.makeName(NS, "geDecl");
    public final static ExpandedName E_VALUE = ExpandedName.makeName(NS, "value");
    public final static ExpandedName E_PCT = ExpandedName.makeName(NS, "pct");
    public final static ExpandedName E_ENTITY_LOC = ExpandedName.makeName(NS, "entityLoc");
    public final static ExpandedName E_PUBLIC_ID = ExpandedName.makeName(NS, "publicId");
    public final static ExpandedName E_SYSTEM_ID = ExpandedName.makeName(NS, "systemId");
    
    /**
     * Attribute-list names: attributeGroup and undefPeAttributeGroup cover attributes brought in
     * through parameter entities, and enumValues holds one enumItem per enumerated value.
     */
    public final static ExpandedName E_ATTLIST = ExpandedName.makeName(NS, "attList");
    public final static ExpandedName E_UNDEF_PE_ATTRIBUTE_GROUP = ExpandedName.makeName(NS, "undefPeAttributeGroup");
    public final static ExpandedName E_ATTRIBUTE_GROUP = ExpandedName.makeName(NS, "attributeGroup");
    public final static ExpandedName E_ATTRIBUTE = ExpandedName.makeName(NS, "attribute");
    public final static ExpandedName E_ATTRIBUTE_TYPE = ExpandedName.makeName(NS, "attributeType");
    public final static ExpandedName E_ENUM_VALUES = ExpandedName.makeName(NS, "enumValues");
    public final static ExpandedName E_ENUM_ITEM = ExpandedName.makeName(NS, "enumItem");    

    /**
     * One of these follows an attribute's type, for default kinds 1 to 4; optional holds a plain
     * default value, which has no keyword.
     */
    public final static ExpandedName E_REQUIRED = ExpandedName.makeName(NS, "required");
    public final static ExpandedName E_IMPLIED = ExpandedName.makeName(NS, "implied");
    public final static ExpandedName E_FIXED = ExpandedName.makeName(NS, "fixed");
    public final static ExpandedName E_OPTIONAL = ExpandedName.makeName(NS, "optional");

	/**
	 * Wraps one run of whitespace; the handler writes none for null or empty text.
	 */
	public final static ExpandedName E_S = ExpandedName.makeName(NS, "s");    

	/**
	 * Empty element whose attributes describe a referenced external parameter entity.
	 */
	public final static ExpandedName E_EXTERNAL_PE_REF = ExpandedName.makeName(NS, "externalPeRef");    

	/**
	 * notationLoc groups a notation's optional publicId and systemId.
	 */
	public final static ExpandedName E_NOTATION_DECL = ExpandedName.makeName(NS, "notationDecl");
	public final static ExpandedName E_NOTATION_LOC = ExpandedName.makeName(NS, "notationLoc");

	/**
	 * The ignored text is copied as is into ignoreContent.
	 */
	public final static ExpandedName E_IGNORE_SECTION = ExpandedName.makeName(NS, "ignoreSection");
	public final static ExpandedName E_IGNORE_CONTENT = ExpandedName.makeName(NS, "ignoreContent");

	/**
	 * includeSection, with includeContent inside it, stays open between includeSectionStart and
	 * includeSectionEnd, so declarations reported in between nest in includeContent.
	 */
	public final static ExpandedName E_INCLUDE_SECTION = ExpandedName.makeName(NS, "includeSection");
	public final static ExpandedName E_INCLUDE_CONTENT = ExpandedName.makeName(NS, "includeContent");    

	/**
	 * pi carries its target as an attribute and its body in piContent.
	 */
	public final static ExpandedName E_PI = ExpandedName.makeName(NS, "pi");
	public final static ExpandedName E_PI_CONTENT = ExpandedName.makeName(NS, "piContent");
}
