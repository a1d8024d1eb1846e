package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Takes an SmNamespaceProvider and a LocationSieve and produces
 * a relevant but smaller SmNamespaceProvider by sifting out fragments
 * in namespaces that have file locations that are not relevant to the
 * given mask.
 * <p>
 * For example, if the target provider has a namespace http://foo/bar2,
 * defined in file:///c:/foo/bar2.xsd and file:///c:/foo/bar3.xsd, and the
 * location mask only finds schemas in file:///c:/foo/bar2.xsd, then all
 * fragments from schemas other than bar2.xsd will be sifted out of the
 * http://foo/bar2 namespace. Namespaces that have no relevant fragments
 * at all are returned unchanged. Results are cached per namespace URI.
 */
public class SmNamespaceProviderLocationSifted implements SmNamespaceProvider {
	
	private final SmNamespaceProvider delegate;
	/**
	 * Maps each namespace URI to either the sifted namespace or the delegate's own result.
	 */
	private HashMap namespaceCache ;
	private final LocationSieve sieve;

	public interface LocationSieve {
		boolean locationIsRelevant(String location) ;
	}
	
	public SmNamespaceProviderLocationSifted(SmNamespaceProvider delegate, LocationSieve sieve) {
		this.sieve = sieve ;
		namespaceCache = new HashMap() ;
		this.delegate = delegate ;
	}

	@Override
	public SmNamespace getNamespace(String namespaceUri) {
		SmNamespace namespace = (SmNamespace)namespaceCache.get(namespaceUri);
		// A null from the delegate is stored in the cache but reads as a miss, so that URI is
		// asked of the delegate again on the next call.
		if (namespace == null) {
			UeberSchemaNamespace ueberSchema = null ;
			namespace = delegate.getNamespace(namespaceUri);
			// Only fragmented namespaces can be sifted. Any other namespace is cached and returned
			// as the delegate gave it.
			if (namespace instanceof TnsFragmentedNamespace) {
				TnsFragmentedNamespace fragmentedNamespace = (TnsFragmentedNamespace)namespace ;
				Iterator fragments = fragmentedNamespace.getFragments() ;
					while (fragments.hasNext()) {
						TnsFragment fragment = (TnsFragment)fragments.next() ;
						String location = fragment.getDocument().getLocation() ;
						if (sieve.locationIsRelevant(location)) {
							// Created lazily, so a namespace with no relevant fragment keeps the
							// delegate's original object rather than an empty wrapper.
							if (ueberSchema == null) {
								ueberSchema = new UeberSchemaNamespace(namespace) ;
							}
							ueberSchema.addFragment(fragment) ;
						}
					}
				if (ueberSchema != null) {
					namespace = ueberSchema ;
				}
			}
			namespaceCache.put(namespaceUri, namespace);
		}
		return namespace;
	}

	@Override
	public Iterator getNamespaces() {
		// Only lookup by URI is offered here. Enumerating all namespaces always throws.
		throw new UnsupportedOperationException();
	}

}
