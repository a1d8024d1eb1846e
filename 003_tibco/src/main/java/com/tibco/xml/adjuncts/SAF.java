package com.tibco.xml.adjuncts;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * The namespace and names used when reading and writing a schema-adjunct
 */
public class SAF {
    /**
     * These are expanded names for the SAF elements. SchemaAdjunct itself compares local names
     * only and binds the "saf" prefix to BASE_NAMESPACE.
     */
    static public final String NAMESPACE = "http://www.schema-adjuncts.org/namespaces/2001/07/saf";
    
    // Names of the elements that mark content in a Schema Adjunct Framework file
    public static final ExpandedName ELEMENT_NAME_ROOT = ExpandedName.makeName(NAMESPACE, "schema-adjunct");
    public static final ExpandedName ELEMENT_NAME_GLOBAL = ExpandedName.makeName(NAMESPACE, "global");
    public static final ExpandedName ELEMENT_NAME_ELEMENT = ExpandedName.makeName(NAMESPACE, "element");
    public static final ExpandedName ELEMENT_NAME_ATTRIBUTE = ExpandedName.makeName(NAMESPACE, "attribute");
    
    /** the name of the attribute that contains the Association selector, or "/" in the <saf:global/> element, in a saf:element or saf:attribute */
    public static final ExpandedName ATTRIBUTE_NAME_CONTEXT = ExpandedName.makeName(NoNamespace.URI, "context");
}
