/*
 * Gives a parsing flavor the flavors interested in an extension name, a namespace provider, the
 * base URI, a component factory and an entity resolver.
 */
package com.tibco.xml.tns.parse;

import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;

import java.util.Iterator;

import org.xml.sax.EntityResolver;

public interface TnsFlavorContext {

	public Iterator getInterestedFlavors(String extensionName);
	public SmNamespaceProvider getNamespaceProvider();

	public String getBaseURI();

	public MutableComponentFactoryTNS getFactory();

	public EntityResolver getER();

}
