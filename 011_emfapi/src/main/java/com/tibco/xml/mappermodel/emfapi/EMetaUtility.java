package com.tibco.xml.mappermodel.emfapi;

import com.tibco.xml.mappermodel.emfapi.super_.XsdQNameResolver;
import com.tibco.xml.xmodel.schema.IQNameResolver;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Provides access to the XSD model cache and adapts to an IQNameResolver.
 */
public class EMetaUtility implements IAdaptable {

	/**
	 * Set by the system property com.tibco.xml.useWorkingCopy; when true the meta cache is not used.
	 */
	public static final boolean USE_WORKING_COPY = "true".equals(System.getProperty("com.tibco.xml.useWorkingCopy", "false"));
	
	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class clazz) {
		// Only IQNameResolver is supported, and any other class gives null.
		if (clazz.equals(IQNameResolver.class)) {
			// USE_WORKING_COPY is read once when the class loads, so later property changes have
			// no effect. When it is true, the resolver gets a null resource set.
			ResourceSet resourceSet = USE_WORKING_COPY ? null : MyMetaCache.getInstance().getResourceSet();
			return new XsdQNameResolver(resourceSet, false);
		}
		return null;
	}

	/**
	 * Initializes the meta cache from the specified IContainer, unless working
	 * copies are used.
	 */
	public static void initFromContainer(IContainer container) {
		// With working copies the cache is never initialized here.
		if (!USE_WORKING_COPY) {
			MyMetaCache.getInstance().initFromContainer(container);
		}
	}

}
