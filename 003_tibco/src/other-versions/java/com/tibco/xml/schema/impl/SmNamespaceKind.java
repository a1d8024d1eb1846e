/*
 * Singleton that describes the schema-model namespace kind to the target-namespace layer. It names
 * the namespace class, supplies prebuilt fragments for the built-in schema namespaces, creates
 * fragmented namespaces, and builds placeholder components when names collide. Fragments are
 * reported as not reusable. The built-in fragments come from a native schema provider plus the
 * schema behind the Java object-reference type, and each of these schemas must be a DefaultSchema
 * so that its single fragment can be taken.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.conversion.javaschema.ObjectRefSchema;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.helpers.EmptyNamespaceProvider;
import com.tibco.xml.schema.helpers.UeberSchemaNamespace;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.tns.parse.TnsNamespaceKind;
import com.tibco.xml.validation.kernel.NativeSchemaProvider;

/**
 * A SchemaModel implementation of TnsNamespaceKind
 *
 */
public class SmNamespaceKind implements TnsNamespaceKind {
    /**
     * Built eagerly when the class loads; with a private constructor, getInstance is the only way
     * to reach it.
     */
    private static final TnsNamespaceKind instance = new SmNamespaceKind();

    /**
     * singleton - use {@link #getInstance()} instead
     */
    private SmNamespaceKind() {
    }

    public static TnsNamespaceKind getInstance() {
        return instance;
    }

    public String getNamespaceClassName() {
        return "com.tibco.xml.schema.SmNamespace";
    }

    public TnsFragment[] getWellKnownFragments() {
        // Every call builds a new provider and fetches the schemas again, in a fixed order: two
        // schema-definition namespaces, the two matching instance namespaces, then the
        // object-reference schema.
        SchemaModelProvider provider = new NativeSchemaProvider();
        SmSchema xsdNs = provider.getSchema("http://www.w3.org/2001/XMLSchema");
        SmSchema xsdNs2 = provider.getSchema("http://www.w3.org/2000/10/XMLSchema");
        SmSchema xsiNs = provider.getSchema("http://www.w3.org/2001/XMLSchema-instance");
        SmSchema xsiNs2 = provider.getSchema("http://www.w3.org/2000/10/XMLSchema-instance");
        SmSchema javaNs = ObjectRefSchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE.getSchema();
        // Each cast throws ClassCastException if a schema is not a DefaultSchema, and a null
        // schema throws NullPointerException.
        return new TnsFragment[] {
            ((DefaultSchema)xsdNs).getSingleFragment(),
            ((DefaultSchema)xsdNs2).getSingleFragment(),
            ((DefaultSchema)xsiNs).getSingleFragment(),
            ((DefaultSchema)xsiNs2).getSingleFragment(),
            ((DefaultSchema)javaNs).getSingleFragment(),
        };
    }

    public TnsFragmentedNamespace createFragmentedNamespace() {
        return new UeberSchemaNamespace();
    }

    public boolean canFragmentsBeReused() {
        return false;
    }

    public TnsComponent createCollidedComponent(ExpandedName containerName, int componentType) {
        // Creates a component of the requested type through the TNS-aware factory, names it after
        // the container, and resolves it against an empty namespace provider before returning it,
        // so resolution sees no other namespaces.
        MutableComponent comp = MutableSupport.createComponent(DefaultComponentFactory.getTnsAwareInstance(), componentType);
        comp.setExpandedName(containerName);
        comp.resolveAndCheck(EmptyNamespaceProvider.getInstance());
        return comp;
    }
}
