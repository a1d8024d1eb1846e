package com.tibco.xml.schema;

import java.util.Iterator;

/**
 * Interface implemented by objects defining XML Schema "flavours".
 * Flavours are schema dialects such as XSDL, SysL, XDR_T0....
 *
 *
 *
 */
public interface SmFlavor {
    
    /** 
     * @return The namespace associated with this flavour (virtual or otherwise).
     */
    public String getNamespace();

    /** 
     * @return Flavours to support namespaces or not.
     * @see #getNamespace()
     */
    public boolean supportsNamespaces();

    /** 
     * @return Flavour's version.
     */
    public String getVersion();

    /** 
     * @return Short name uniquely identifying the flavour e.g. "XSD_TIBCO".
     */
    public String getName();
    
    /** 
     * @return Suffix for this type of flavour.
     */
    public String getSuffix();

    /** 
     * Answers flavour's native schema types (for XSD this is the 
     * atomic Simple Schema Types).
     * @return The flavour types
     * @see #getNativeType(String)
     * @see SmType#isNative()
     */
    public Iterator getNativeTypes();
    
    /** 
     * <br>Get the native schema type having the specified name.
     * <code>null</code> is answered if the name isn't found</br>
     * @param typeName The name of the schema type in this flavour.
     * @return The schema type for the passed typeName.
     * @see SmType#isNative()
     */
    public SmType getNativeType(String typeName);
    
    /** 
     * Answers flavour's native schema type facet e.g. XSD's "maxRxclusive".
     * @return The predefined flavour facets
     */
    public Iterator getNativeTypeFacets();
    
    /** 
     * Answers flavour's native schema type facet with the specified 
     * name e.g. the XSD "maxExclusive" facet.
     * @param facetName The facet name
     * @return The named facet, or null if not found
     */
    public SmTypeFacet getNativeTypeFacet(String facetName);
    
    /** 
     * Answers flavour's predefined attributes.  
     * It can be an empty Iterator
     * @return The predefined flavour attributes
     */
    public Iterator getPredefinedAttributes();
    
    /** 
     * Answers flavour's predefined attribute with the specified name.  
     * For the XSD flavour this is the "xml:lang" like attributes
     * @param attrName The attribute name
     * @return The named attribute, or null if not found
     */
    public SmAttribute getPredefinedAttribute(String attrName);
    
    
    /**
     * Allows schema aware objects to allow/disallow particular 
     * schema facets on particular schema types. For example, a facet 
     * representing an enumeration might not be allowed on the 
     * XSD schema type representing XSD "double".
     * @param facet The facet of interest.
     * @param type The type of the facet to be checked.
     * @return true if the facet is allowed for this type.
     */
    public boolean isAllowed(SmTypeFacet facet, SmType type);
}
