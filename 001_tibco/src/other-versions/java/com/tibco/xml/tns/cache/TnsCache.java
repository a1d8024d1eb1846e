package com.tibco.xml.tns.cache;

import com.tibco.xml.tns.TargetNamespaceProvider;

/**
 * Interface required for storing XML Schemas.
 * Combines all the different target namespace data provider interfaces.
 */
public interface TnsCache extends TnsDocumentStore, TnsDependencyProvider, TargetNamespaceProvider {
	/**
	 * TargetNamespaceCache runs this before each lookup, ahead of resolving new fragments.
	 */
	void processChanges();
}
