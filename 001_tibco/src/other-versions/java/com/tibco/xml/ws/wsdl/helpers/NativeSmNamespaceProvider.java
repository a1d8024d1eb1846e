/*
 * Serves schema namespaces, preloading a fixed set at construction from NativeSchemaProvider and
 * asking an optional fallback provider for any other name. Each preloaded namespace is the single
 * fragment of the schema parsed for that URI.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.impl.DefaultSchema;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NativeSmNamespaceProvider implements SmNamespaceProvider
{
    private Map namespaceMap = new HashMap();
    private SmNamespaceProvider fallbackProvider;

    private void registerNamespace(SchemaModelProvider smp, String namespaceName)
    {
        // Casts to DefaultSchema and SmNamespace, so the provider must return a schema of that
        // class for each URI registered here.
        DefaultSchema schema = (DefaultSchema) smp.getSchema(namespaceName);
        SmNamespace namespace = (SmNamespace) schema.getSingleFragment();
        namespaceMap.put(namespaceName, namespace);
    }

    /**
     * Lists only the preloaded namespaces; names the fallback provider would supply are not
     * included.
     */
    public Iterator getNamespaces()
    {
        return namespaceMap.values().iterator();
    }

    public SmNamespace getNamespace(String namespaceName)
    {
        SmNamespace namespace = (SmNamespace) namespaceMap.get(namespaceName);
        if (namespace == null && fallbackProvider != null)
        {
            namespace = fallbackProvider.getNamespace(namespaceName);
        }
        
        return namespace;
    }
    
    public NativeSmNamespaceProvider(SmNamespaceProvider fallbackProvider)
    {
        // Runs the preloading constructor first, so the fallback is set only after all ten
        // namespaces are registered.
        this();
        this.fallbackProvider = fallbackProvider;
    }
    
    public NativeSmNamespaceProvider()
    {
        // These are the same ten URIs as NativeSchemaProvider's location map, so each one resolves
        // to a bundled schema.
        NativeSchemaProvider provider = new NativeSchemaProvider();
        registerNamespace(provider, "http://schemas.xmlsoap.org/wsdl/");
        registerNamespace(provider, "http://schemas.xmlsoap.org/wsdl/soap/");
        registerNamespace(provider, "http://schemas.xmlsoap.org/wsdl/http/");
        registerNamespace(provider, "http://schemas.xmlsoap.org/wsdl/mime/");
        registerNamespace(provider, "http://schemas.xmlsoap.org/soap/encoding/");
        registerNamespace(provider, "http://schemas.xmlsoap.org/soap/envelope/");
        registerNamespace(provider, "http://www.w3.org/2002/06/soap-encoding");
        registerNamespace(provider, "http://www.w3.org/2002/06/soap-envelope");
        registerNamespace(provider, "http://www.w3.org/2002/12/soap-encoding");
        registerNamespace(provider, "http://www.w3.org/2002/12/soap-envelope");
    }    
}
