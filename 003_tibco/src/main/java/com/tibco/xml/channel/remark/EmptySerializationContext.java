/*
 * Supplies a SerializationContext with no namespace bindings. Element and type names default to
 * NoNamespace.URI, a prefix lookup always returns NoNamespace.URI, and a namespace lookup always
 * returns the empty prefix, so serialized names carry no prefix. XmlRemarkException.getMessage
 * passes the shared INSTANCE when it turns its xpath into text.
 */
package com.tibco.xml.channel.remark;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * Implementation of an empty SerializationContext.
 * 
 * 
 */
class EmptySerializationContext implements SerializationContext {
    
    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    public static final SerializationContext INSTANCE
        = new EmptySerializationContext();

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.SerializationContext#getDefaultNamespaceForElementAndTypeNames()
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
        return NoNamespace.URI;
    }

    public String getDefaultNamespaceForFunctionNames() {
        return "http://www.w3.org/2005/04/xpath-functions";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.SerializationContext#getPrefixForNamespaceURI(java.lang.String)
     */
    public String getPrefixForNamespaceURI(String namespaceURI)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException
    {
        // Every URI maps to the empty prefix, so the declared NamespaceNotFoundException is never
        // thrown here.
        return "";
    }
    
    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException
    {
        return NoNamespace.URI;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getURI(String name) {
        return "";
    }
}
