/*
 * Answers every SerializationContext query with a fixed value that ignores its argument. Element
 * and type names, and every prefix, resolve to the no-namespace URI. Every namespace maps to an
 * empty prefix, and unprefixed function names fall in the XPath functions namespace. One shared
 * instance is exposed through a static field.
 */
package com.tibco.xml.channel.remark;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.schema.helpers.NoNamespace;

class DefaultSerializationContext implements SerializationContext
{
    DefaultSerializationContext() {
        super();
    }

    /**
     * namespace indepedent.
     * 
     * @see com.tibco.xml.data.primitive.SerializationContext#getDefaultNamespaceForElementAndTypeNames()
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
        return NoNamespace.URI;
    }

    /**
     * xpath.
     * 
     * @see com.tibco.xml.data.primitive.SerializationContext#getDefaultNamespaceForFunctionNames()
     */
    public String getDefaultNamespaceForFunctionNames() {
        // Only function names get a real default namespace; element and type names above stay in
        // no namespace.
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    /**
     * namespace indepedent.
     * 
     * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#getPrefixForNamespaceURI(java.lang.String)
     */
    public String getPrefixForNamespaceURI(String uri)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Never throws; any URI, known or not, gets the empty prefix, so names are written
        // unprefixed.
        return "";
    }

    /**
     * namespace indepedent.
     * 
     * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getNamespaceURIForPrefix(java.lang.String)
     */
    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.URI;
    }

    /**
     * namespace indepedent.
     * 
     * @see com.tibco.xml.data.primitive.ExpressionContext#getURI()
     */
    public String getURI(String prefix) {
        return "";
    }
    
    /**
     * The class has no fields, so this one instance can be shared by every caller.
     */
    public static final SerializationContext instance = new DefaultSerializationContext(); 

}
