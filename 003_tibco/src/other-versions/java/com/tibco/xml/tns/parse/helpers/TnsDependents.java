package com.tibco.xml.tns.parse.helpers;

import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.TnsInclude;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers that list the document locations a document depends on through its includes and
 * imports.
 */
public class TnsDependents {

	private TnsDependents() {
	}

	/**
	 * Get the dependencies for the resources that form the document supplied.
	 *
	 * @param document
	 * the document whose dependencies are to be resolved.
	 * @param strict
	 * if true, throws UnsupportedOperationException when any dependency is found
	 * @param documentProvider
	 * supplies the document when the given one is unresolved
	 * @param namespaceProvider
	 * the provider to use for tns resolution
	 *
	 * @return a list of the locations of the documents on which the specified document depends.
	 */
	public static List getDependencies(TnsDocument document, boolean strict, TnsDocumentProvider documentProvider, TargetNamespaceProvider namespaceProvider) {
		// An unresolved document is replaced by the provider's document for the same location. If
		// the provider has none, IllegalStateException is thrown.
		if(!document.isResolved()) {
			String location = document.getLocation();
			document = documentProvider.getDocument(location);
			if(document == null) throw new IllegalStateException("Document '" + location + "' is unresolved and unknown to the provider");
		}

		TnsFragment fragment = document.getSingleFragment();
		if(fragment != null) {
			// just the one, simply return its list
			return collectDependencies(fragment, strict, documentProvider, namespaceProvider);
		} else {

			// If the document yields no fragments, acc stays null and null is returned.
			List acc = null;
			for (Iterator i = document.getFragments(); i.hasNext();) {
				fragment = (TnsFragment) i.next();
				acc = addList(acc, collectDependencies(fragment, strict, documentProvider, namespaceProvider));
			}
			return acc;
		}
	}

	/*
	 * Adds to the list to be returned.
	 *
	 * @param a
	 * the original list or null if nothing in the list yet
	 * @param b
	 * the list to be added, must not be null
	 *
	 * @return the list with 'b' added, uses 'a' or returns 'b'.
	 */
	public static List addList(List a, List b) {
		// Never adds into EMPTY_LIST, since that list cannot be changed. It is either returned as
		// is or replaced by b. Example: a=[x], b=[y] gives a=[x,y]; a=null, b=[] gives EMPTY_LIST.
		if(b.isEmpty()) {
			return a == null? Collections.EMPTY_LIST: a;
		} else if(a == null || a == Collections.EMPTY_LIST) {
			return b;
		} else {
			a.addAll(b);
			return a;
		}
	}

	/**
	 * A location is added once per reference, with no duplicate check, so the same location can
	 * appear more than once.
	 */
	private static List collectDependencies(TnsFragment fragment, boolean strict, TnsDocumentProvider documentProvider, TargetNamespaceProvider namespaceProvider) {

		List dependencies = null;

		// includes first
		for (Iterator i = fragment.getIncludes(); i.hasNext(); ) {
			TnsInclude include = (TnsInclude)i.next();
			TnsDocument document = include.getDocument();
			if (document != null) {
				if(dependencies == null) {
					dependencies = new ArrayList();
				}

				dependencies.add(document.getLocation());
			}
		}
		// imports ...
		for (Iterator iter = fragment.getImports(); iter.hasNext();) {
			TnsImport i = (TnsImport) iter.next();
			TnsDocument document = i.getDocument();
			if (document != null) {
				if(dependencies == null) {
					dependencies = new ArrayList();
				}

				dependencies.add(document.getLocation());
			} else if (i.getLocation() == null) {
				// no location: look up the imported namespace in the namespace provider

				TargetNamespace ns = namespaceProvider.getNamespace(i.getNamespaceURI(), i.getNamespaceType());

				// An import with neither a document nor a location contributes the document of
				// each fragment the provider holds for that namespace.
				if(ns instanceof TnsFragment) {
					if(dependencies == null) {
						dependencies = new ArrayList();
					}

					dependencies.add(((TnsFragment)ns).getDocument().getLocation());
				} else if(ns instanceof TnsFragmentedNamespace) {
					TnsFragmentedNamespace namespace = (TnsFragmentedNamespace) ns;
					Iterator j = namespace.getFragments();

					if(j.hasNext()) {
						if(dependencies == null) {
							dependencies = new ArrayList();
						}

						do {
							TnsFragment f = (TnsFragment) j.next();

							dependencies.add(f.getDocument().getLocation());

						} while(j.hasNext());
					}
					// else we've got a fragmented namespace with no fragments. No dependencies to add.
				}
			}
		}

		// Strict mode throws if any dependency exists, but only after the whole fragment has been
		// scanned.
		if(strict && dependencies != null && !dependencies.isEmpty()) {
			throw new UnsupportedOperationException();
		}

		// A fragment with no dependencies returns the shared immutable EMPTY_LIST, which addList
		// never writes into.
		return dependencies == null? Collections.EMPTY_LIST: dependencies;
	}
}
