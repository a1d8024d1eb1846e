package com.tibco.xml.schema.impl;

import com.tibco.xml.conversion.javaschema.ObjectRefSchema;
import com.tibco.xml.data.primitive.ExpandedName;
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
 * Singleton namespace kind for SM (schema model) namespaces.
 */
public class SmNamespaceKind implements TnsNamespaceKind {

    private static final TnsNamespaceKind INSTANCE = new SmNamespaceKind();

    private SmNamespaceKind() {
    }

    /**
     * Gets a singleton instance of this factory.
     * 
     * @return a singleton instance of this factory.
     */
    public static TnsNamespaceKind getInstance() {
        return INSTANCE;
    }

    /**
     * Gets the name of the class that represents a namespace of this kind.
     * 
     * @return the name of the class that represents a namespace of this kind.
     */
    public String getNamespaceClassName() {
        // Kept equal to the class name that SmNamespaceProviderImpl and
        // SmComponentProviderOnTargetNamespaceProvider load when requesting namespaces.
        return "com.tibco.xml.schema.SmNamespace";
    }

    /**
     * Gets the well-known fragments of the built-in schemas.
     * 
     * @return all fragments that are globally visible to the logical
     *         namespaces.
     */
    public TnsFragment[] getWellKnownFragments() {
        // A new NativeSchemaProvider is created on every call. Each schema is cast to
        // DefaultSchema to take its single fragment, so a schema of another class would throw
        // ClassCastException. The fragments cover the 2001 and 2000/10 XML Schema and
        // schema-instance namespaces, plus the Java object reference schema.
        SchemaModelProvider smp = new NativeSchemaProvider();
        return new TnsFragment[] {
                ((DefaultSchema) (smp.getSchema("http://www.w3.org/2001/XMLSchema"))).getSingleFragment(),
                ((DefaultSchema) (smp.getSchema("http://www.w3.org/2000/10/XMLSchema"))).getSingleFragment(),
                ((DefaultSchema) (smp.getSchema("http://www.w3.org/2001/XMLSchema-instance"))).getSingleFragment(),
                ((DefaultSchema) (smp.getSchema("http://www.w3.org/2000/10/XMLSchema-instance")))
                        .getSingleFragment(),
                ((DefaultSchema) (ObjectRefSchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE.getSchema()))
                        .getSingleFragment() };
    }

    /**
     * Creates a logical namespace supporting multiple fragments.
     * 
     * @return a new namespace (of the kind supported by this class.)
     */
    public TnsFragmentedNamespace createFragmentedNamespace() {
        return new UeberSchemaNamespace();
    }

    /**
     * Fragments of this kind are never reused.
     */
    public boolean canFragmentsBeReused() {
        return false;
    }

    /**
     * Creates a collided component.
     * 
     * @param name
     *            name of the component.
     * @param componentType
     *            the component type constant.
     * @return a collided component.
     */
    public TnsComponent createCollidedComponent(ExpandedName name, int componentType) {
        // The component is created for the given kind and given the colliding name. It is then
        // resolved and checked against the empty namespace provider before it is returned.
        MutableComponent mc = MutableSupport.createComponent(DefaultComponentFactory.getTnsAwareInstance(), componentType);
        mc.setExpandedName(name);
        mc.resolveAndCheck(EmptyNamespaceProvider.getInstance());
        return mc;
    }
}
