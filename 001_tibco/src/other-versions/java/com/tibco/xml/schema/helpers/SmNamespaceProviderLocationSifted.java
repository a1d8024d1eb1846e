/*
 * Wraps another namespace provider and, for fragmented namespaces, returns a namespace made only
 * of the fragments whose document location the sieve accepts. getNamespace checks a per-URI cache
 * first. On a miss it fetches from the delegate and walks the fragments. It creates an
 * UeberSchemaNamespace around the delegate's namespace at the first accepted fragment, adds every
 * accepted fragment to it, and then caches whichever namespace results.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;

import java.util.HashMap;
import java.util.Iterator;

/**
 * An SmNamespaceProvider that restricts fragmented namespaces to the
 * fragments whose document location is accepted by a {@link LocationSieve}.
 * Namespaces without relevant fragments are returned as the delegate provides them.
 */
public class SmNamespaceProviderLocationSifted implements SmNamespaceProvider {
	/**
	 * Maps each URI to the namespace already returned for it. A null from the delegate is stored
	 * as null, so the next call treats it as a miss and asks the delegate again.
	 */
	private HashMap namespaceCache;
	private final LocationSieve locationSieve;
	private final SmNamespaceProvider delegate;

	/**
	 * @see com.tibco.xml.schema.SmNamespaceProvider#getNamespace(java.lang.String)
	 */
	public SmNamespace getNamespace(String namespaceURI) {
		SmNamespace ns = (SmNamespace)this.namespaceCache.get(namespaceURI);
		if (ns == null) {
			UeberSchemaNamespace ueberSchemaNamespace = null; // created for the first relevant fragment
			ns = delegate.getNamespace(namespaceURI);

			// Non-fragmented namespaces, and fragmented ones with no accepted fragment, are cached
			// and returned unchanged.
			if (ns instanceof TnsFragmentedNamespace) {
				TnsFragmentedNamespace fragmentedNamespace = (TnsFragmentedNamespace)ns;					
				for (Iterator fragmentItr = fragmentedNamespace.getFragments(); fragmentItr.hasNext();) {
					TnsFragment fragment = (TnsFragment)fragmentItr.next();
					final String fragmentLocation = fragment.getDocument().getLocation();
					if (locationSieve.locationIsRelevant(fragmentLocation)) {
						if (ueberSchemaNamespace == null)
							ueberSchemaNamespace = new UeberSchemaNamespace(ns);
						ueberSchemaNamespace.addFragment(fragment);
					}
				}
				if (ueberSchemaNamespace != null)
					ns = ueberSchemaNamespace;
			}
			this.namespaceCache.put(namespaceURI, ns);
		}
		return ns;
	}

	/**
	 * @see com.tibco.xml.schema.SmNamespaceProvider#getNamespaces()
	 */
	public Iterator getNamespaces() {
		// Listing all namespaces is not offered; only lookup by URI works.
		throw new UnsupportedOperationException();
	}
	
	public static interface LocationSieve {
		boolean locationIsRelevant(String location);
	}

	public SmNamespaceProviderLocationSifted(SmNamespaceProvider delegate, LocationSieve locationSieve) {
		this.locationSieve = locationSieve;
		this.namespaceCache = new HashMap(); 
		this.delegate = delegate;
	}
}
