/*
 * Serialization context that answers every query from one NamespaceResolver. The default namespace
 * for element and type names, and for function names, is the binding of the empty prefix, or null
 * when the empty prefix is unbound.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * Simple SerializationContext based only on a NamespaceResolver.
 */
public class NamespaceResolverSerializationContext
    implements SerializationContext
{


    public String getDefaultNamespaceForElementAndTypeNames()
    {
        try {
            // The empty prefix stands for the default namespace; an unbound default gives null
            // instead of an exception.
            return resolver.getNamespaceURIForPrefix("");
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            return null;
        }
    }


    public String getDefaultNamespaceForFunctionNames()
    {
        // Function names share the default namespace used for element and type names.
        return getDefaultNamespaceForElementAndTypeNames();
    }


    public String getPrefixForNamespaceURI(String namespaceURI)
        throws NamespaceToPrefixResolver.NamespaceNotFoundException
    {
        return resolver.getPrefixForNamespaceURI(namespaceURI);
    }

    public String getNamespaceURIForPrefix(String prefix)
        throws PrefixToNamespaceResolver.PrefixNotFoundException
    {
        return resolver.getNamespaceURIForPrefix(prefix);
    }
    
    public String getURI(String prefix)
    {
        // Delegated to NoNamespace.getURI with this resolver, rather than to the resolver
        // directly.
        return NoNamespace.getURI(prefix, resolver);
    }

    /** The namespace resolver */
    private NamespaceResolver resolver;

    public NamespaceResolverSerializationContext(NamespaceResolver resolver)
    {
        // Every method dereferences this resolver.
        this.resolver = resolver;
    }

}
