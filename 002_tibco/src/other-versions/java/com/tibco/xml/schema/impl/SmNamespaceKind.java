/*
 * Describes schema namespaces to the target-namespace framework through one shared instance. It
 * gives the name of the namespace interface, the built-in schema fragments and the factory for
 * merged namespaces. It also builds a component for a name whose definitions collide.
 * canFragmentsBeReused always returns false.
 */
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
 * Implementation of TnsNamespaceKind for schema namespaces.
 */
public class SmNamespaceKind implements TnsNamespaceKind {

	/**
	 * Created when the class loads; the private constructor keeps this the only instance.
	 */
	private static final TnsNamespaceKind INSTANCE = new SmNamespaceKind();
	
	/**
	 * Factory method for obtaining the single instance of this namespace kind.
	 * 
	 * @return the singleton instance of the this namespace kind.
	 */
	public static TnsNamespaceKind getInstance() {
		return INSTANCE;
	}
	
	// Singleton
	private SmNamespaceKind() {
		// Empty constructor keeps it private.
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.tns.parse.TnsNamespaceKind#getNamespaceClassName()
	 */
	public String getNamespaceClassName() {
		return "com.tibco.xml.schema.SmNamespace";
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.tns.parse.TnsNamespaceKind#getWellKnownFragments()
	 */
	public TnsFragment[] getWellKnownFragments() {
		// A new native schema provider and a new array are made on every call. The five fragments
		// cover the XML Schema and XML Schema instance namespaces, each in both URI forms, plus
		// the schema of the Java object reference type. Each schema is cast to DefaultSchema to
		// reach getSingleFragment.
		SchemaModelProvider smp = new NativeSchemaProvider();
        return new TnsFragment[] {
			((DefaultSchema)smp.getSchema("http://www.w3.org/2001/XMLSchema")).getSingleFragment(),
			((DefaultSchema)smp.getSchema("http://www.w3.org/2000/10/XMLSchema")).getSingleFragment(),
			((DefaultSchema)smp.getSchema("http://www.w3.org/2001/XMLSchema-instance")).getSingleFragment(),
			((DefaultSchema)smp.getSchema("http://www.w3.org/2000/10/XMLSchema-instance")).getSingleFragment(),
			((DefaultSchema)ObjectRefSchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE.getSchema()).getSingleFragment()
        };
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.tns.parse.TnsNamespaceKind#createFragmentedNamespace()
	 */
	public TnsFragmentedNamespace createFragmentedNamespace() {
		return new UeberSchemaNamespace();
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.tns.parse.TnsNamespaceKind#canFragmentsBeReused()
	 */
	public boolean canFragmentsBeReused() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.tns.parse.TnsNamespaceKind#createCollidedComponent(com.tibco.xml.data.primitive.ExpandedName, int)
	 */
	public TnsComponent createCollidedComponent(ExpandedName name, int componentType) {
		// Creates an empty component of the requested type from the namespace-aware factory and
		// gives it the name. It then resolves it against an empty namespace provider, so no
		// references to other namespaces can be found during that step.
		MutableComponent mc = MutableSupport.createComponent(DefaultComponentFactory.getTnsAwareInstance(),componentType);
        mc.setExpandedName(name);
		mc.resolveAndCheck(EmptyNamespaceProvider.getInstance());
		return mc;
	}
}
