/*
 * Declares the string keys under which node properties are named: kind, name, base URI and string
 * or typed value; then the parent, children, attribute and namespace links; then declaration,
 * type, identity and validity; then prefix, schema, nil and override-type details.
 */
package com.tibco.xml.data.node;

public interface XmlProps {
    public static final String PROP_NODE_KIND     = "node-kind";
    public static final String PROP_NAME          = "name";
    public static final String PROP_BASE_URI      = "base-uri";
    public static final String PROP_STRING_VALUE  = "string-value";
    public static final String PROP_TYPED_VALUE   = "typed-value";
    
    public static final String PROP_PARENT        = "parent";
    public static final String PROP_CHILDREN      = "children";
    public static final String PROP_ATTRIBUTES    = "attributes";
    public static final String PROP_NAMESPACES    = "namespaces";
    
    public static final String PROP_DECLARATION   = "declaration";
    public static final String PROP_TYPE          = "type";
    public static final String PROP_UNIQUE_ID     = "unique-ID";
    public static final String PROP_VALIDITY      = "validity";
    
    public static final String PROP_PREFIX        = "prefix";
    public static final String PROP_SCHEMA        = "schema";
    /**
     * The key string is "nilled", not a name built from the constant's xsi wording, and the same
     * goes for "override-type" below.
     */
    public static final String PROP_XSI_NIL       = "nilled";
    public static final String PROP_XSI_TYPE      = "override-type";
}
