/*
 * Exposes the bundled native schemas as SmNamespace objects, loading all ten of them eagerly
 * through a NativeSchemaProvider when constructed. Lookups check these local namespaces first and
 * fall back to an optional parent provider, while the iterator covers only the local ones.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.impl.DefaultSchema;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Produces namespaces based on native schemas.
 *
 */
public class NativeSmNamespaceProvider implements SmNamespaceProvider {

    private Map namespaces;
    private SmNamespaceProvider parentProvider;

    public NativeSmNamespaceProvider() {
        namespaces = new HashMap();
        NativeSchemaProvider schemaProvider = new NativeSchemaProvider();
        registerNamespace(schemaProvider, "http://schemas.xmlsoap.org/wsdl/");
        registerNamespace(schemaProvider, "http://schemas.xmlsoap.org/wsdl/soap/");
        registerNamespace(schemaProvider, "http://schemas.xmlsoap.org/wsdl/http/");
        registerNamespace(schemaProvider, "http://schemas.xmlsoap.org/wsdl/mime/");
        registerNamespace(schemaProvider, "http://schemas.xmlsoap.org/soap/encoding/");
        registerNamespace(schemaProvider, "http://schemas.xmlsoap.org/soap/envelope/");
        registerNamespace(schemaProvider, "http://www.w3.org/2002/06/soap-encoding");
        registerNamespace(schemaProvider, "http://www.w3.org/2002/06/soap-envelope");
        registerNamespace(schemaProvider, "http://www.w3.org/2002/12/soap-encoding");
        registerNamespace(schemaProvider, "http://www.w3.org/2002/12/soap-envelope");
    }

    public NativeSmNamespaceProvider(SmNamespaceProvider parentProvider) {
        // Chaining to the no-argument constructor loads the native namespaces before the parent is
        // set, so a local entry always wins over the parent's for the same location.
        this();
        this.parentProvider = parentProvider;
    }

    /**
     * Loads the native schema for a namespace and registers its single fragment.
     */
    private void registerNamespace(SchemaModelProvider schemaProvider, String location) {
        // The cast relies on the provider returning a DefaultSchema for each native location; the
        // namespace URI serves as both lookup argument and map key.
        DefaultSchema schema = (DefaultSchema)schemaProvider.getSchema(location);
        SmNamespace ns = (SmNamespace)schema.getSingleFragment();
        namespaces.put(location, ns);
    }

    public Iterator getNamespaces() {
        // Lists only the native namespaces; namespaces reachable through the parent are not
        // included.
        return namespaces.values().iterator();
    }

    public SmNamespace getNamespace(String location) {
        SmNamespace namespace = (SmNamespace)namespaces.get(location);
        // The parent is consulted only on a local miss, and its answer is not stored here, so each
        // such lookup goes to the parent again.
        if (namespace == null && parentProvider != null) {
            // Try the parent, if there is one.
            namespace = parentProvider.getNamespace(location);
        }
        return namespace;
    }

}
