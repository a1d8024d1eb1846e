/*
 * Assigns each kind of XML node a short code and an expanded name in no namespace. The codes run
 * without gaps from NULL_NODE to NAMESPACE_NODE, so a code can be bounds-checked against the
 * minimum and maximum or used to index a fourteen-slot table. Every kind except NULL_NODE has a
 * matching NAME_ constant.
 */
package com.tibco.xml.data.node;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * <p>Defined constants for valid XML node types, along with their expanded names.
 */
public interface XmlTypes {
    
    /**
     * Zero stands for "no node" and is the lower bound of the range; it has no expanded name.
     */
    public static final short NULL_NODE                  = 0;

    public static final short ELEMENT_NODE               = 1;
    public static final short ATTRIBUTE_NODE             = 2;
    public static final short TEXT_NODE                  = 3;
    public static final short CDATA_SECTION_NODE         = 4;
    public static final short ENTITY_REFERENCE_NODE      = 5;
    public static final short ENTITY_NODE                = 6;
    public static final short PROCESSING_INSTRUCTION_NODE= 7;
    public static final short COMMENT_NODE               = 8;
    public static final short DOCUMENT_NODE              = 9;
    public static final short DOCUMENT_TYPE_NODE         = 10;
    public static final short DOCUMENT_FRAGMENT_NODE     = 11;
    public static final short NOTATION_NODE              = 12;
    /**
     * Thirteen is the highest code and sets XML_TYPE_MAXIMUM.
     */
    public static final short NAMESPACE_NODE             = 13;
    
    /**
     * Both bounds are inclusive, so the range 0..13 holds fourteen codes.
     */
    public static final short XML_TYPE_MINIMUM           = NULL_NODE;  
    public static final short XML_TYPE_MAXIMUM           = NAMESPACE_NODE;
    
    /**
     * Each name is built once, when the interface is first used, with NoNamespace.URI as its
     * namespace.
     */
    public static final ExpandedName NAME_ELEMENT                   = ExpandedName.makeName(NoNamespace.URI,"element");    
    public static final ExpandedName NAME_ATTRIBUTE                 = ExpandedName.makeName(NoNamespace.URI,"attribute");
    public static final ExpandedName NAME_TEXT                      = ExpandedName.makeName(NoNamespace.URI,"text");
    /**
     * Several local names are shorter than their constants: "cdata" here, then "entityRef",
     * "documentType" and "documentFragment".
     */
    public static final ExpandedName NAME_CDATA_SECTION             = ExpandedName.makeName(NoNamespace.URI,"cdata");
    public static final ExpandedName NAME_ENTITY_REFERENCE           = ExpandedName.makeName(NoNamespace.URI,"entityRef");
    public static final ExpandedName NAME_ENTITY                    = ExpandedName.makeName(NoNamespace.URI,"entity");
    public static final ExpandedName NAME_PROCESSING_INSTRUCTION    = ExpandedName.makeName(NoNamespace.URI,"processing-instruction");
    public static final ExpandedName NAME_COMMENT                   = ExpandedName.makeName(NoNamespace.URI,"comment");
    public static final ExpandedName NAME_DOCUMENT                  = ExpandedName.makeName(NoNamespace.URI,"document");
    public static final ExpandedName NAME_DOCUMENT_TYPE             = ExpandedName.makeName(NoNamespace.URI,"documentType");
    public static final ExpandedName NAME_DOCUMENT_FRAGMENT         = ExpandedName.makeName(NoNamespace.URI,"documentFragment");
    public static final ExpandedName NAME_NOTATION                  = ExpandedName.makeName(NoNamespace.URI,"notation");
    public static final ExpandedName NAME_NAMESPACE                 = ExpandedName.makeName(NoNamespace.URI,"namespace");

}
