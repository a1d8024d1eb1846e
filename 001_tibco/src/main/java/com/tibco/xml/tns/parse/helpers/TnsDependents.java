/*
 * Gathers the locations of the documents that a TnsDocument depends on through the includes and
 * imports of its fragments. getDependencies swaps an unresolved document for the provider's copy,
 * then runs collectLocations over the single fragment or over every fragment, merging the results
 * with addList. Imports with neither a document nor a location are looked up by namespace URI and
 * type, and the document locations of the fragments found are added.
 */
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
 * Declaration of utility methods for retrieving
 * document dependencies. Not to be confused with
 * dependencies <i>between</i> components. 
 */
public class TnsDependents {

    /**
     * Returns the non-comprehensive list of doc locations on each fragment
     * @param doc
     * @return List of Strings
     */
    public static List getDependencies(TnsDocument doc, boolean forceCompleteness, TnsDocumentProvider provider,TargetNamespaceProvider namespaceProvider) {
        List locations;
        boolean resolved=doc.isResolved();
        // An unresolved document is replaced by the provider's version for the same location; if
        // the provider has none, the call fails with IllegalStateException.
        if (!resolved) {
            String oldLocation=doc.getLocation();
            doc=provider.getDocument(oldLocation);
            if (doc==null) {
                throw new IllegalStateException("Document '"+oldLocation+"' is unresolved and unknown to the provider");
            }
        }
        // A non-null single fragment is collected directly; otherwise each fragment is collected
        // and merged, and a document with no fragments leaves locations null.
        TnsFragment fragment=doc.getSingleFragment();
        if (fragment != null) {
            locations=collectLocations(fragment,forceCompleteness,provider,namespaceProvider);
        }
        else {
            locations=null;
            for (Iterator iter=doc.getFragments();iter.hasNext();) {
                TnsFragment aFragment=(TnsFragment) iter.next();
                List more=collectLocations(aFragment,forceCompleteness,provider,namespaceProvider);
                locations=addList(locations,more);
            }
        }
        return locations;
    }

    /**
     * Merges more into locations and returns the list to keep using, never writing into
     * EMPTY_LIST. Example: null plus an empty list gives EMPTY_LIST, EMPTY_LIST plus [a] returns
     * [a] itself, and [a] plus [b] appends into [a].
     */
    public static List addList(List locations, List more) {
        if (more.isEmpty()) {
            if (locations==null) {
                return Collections.EMPTY_LIST;
            }
            return locations;
        }
        else {
            if (locations==null || locations==Collections.EMPTY_LIST) {
                return more;
            }
            else {
                // Appends in place, so locations must be mutable; in getDependencies it is always
                // an ArrayList built by collectLocations.
                locations.addAll(more);
                return locations;
            }
        }
    }

    private static List collectLocations(TnsFragment fragment, boolean forceCompleteness, TnsDocumentProvider provider, TargetNamespaceProvider namespaceProvider) {
        List list=null;
        for (Iterator iter=fragment.getIncludes();iter.hasNext();) {
            TnsInclude ti=(TnsInclude) iter.next();
            TnsDocument tiDoc=ti.getDocument();
            if (tiDoc!=null) {
                if (list==null) {
                    list=new ArrayList();
                }
                list.add(tiDoc.getLocation());
            }
        }
        for (Iterator iter=fragment.getImports();iter.hasNext();) {
            TnsImport ti=(TnsImport) iter.next();
            TnsDocument tiDoc=ti.getDocument();
            if (tiDoc!=null) {
                if (list==null) {
                    list=new ArrayList();
                }
                list.add(tiDoc.getLocation());
            }
            else {
                // Only an import with neither a document nor a location is looked up in the
                // namespace provider; one with a location but no document adds nothing.
                if (ti.getLocation()==null) {
                    TargetNamespace namespace=namespaceProvider.getNamespace(ti.getNamespaceURI(),ti.getNamespaceType());
                    // A single-fragment namespace adds its document's location, a fragmented
                    // namespace adds one location per fragment, and any other result adds nothing.
                    if (namespace instanceof TnsFragment) {
                        if (list==null) {
                            list=new ArrayList();
                        }
                        list.add(((TnsFragment) namespace).getDocument().getLocation());
                    }
                    else if (namespace instanceof TnsFragmentedNamespace) {
                        Iterator fragments=((TnsFragmentedNamespace) namespace).getFragments();
                        if (fragments.hasNext()) {
                            if (list==null) {
                                list=new ArrayList();
                            }
                            do {
                                list.add(((TnsFragment) fragments.next()).getDocument().getLocation());
                            }
                            while (fragments.hasNext());
                        }
                    }
                }
            }
        }
        // With forceCompleteness, any dependency found makes the call throw
        // UnsupportedOperationException; only a fragment with no dependencies passes.
        if (forceCompleteness && (list!=null && !list.isEmpty())) {
            throw new UnsupportedOperationException();
        }
        if (list==null) {
            return Collections.EMPTY_LIST;
        }
        return list;
    }
    
    private TnsDependents() {
    }
}
