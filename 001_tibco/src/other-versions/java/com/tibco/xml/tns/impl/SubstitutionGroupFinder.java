package com.tibco.xml.tns.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.impl.SmNamespaceKind;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.cache.TnsDependencyProvider;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Service class to find substitution groups.
 */
public class SubstitutionGroupFinder {
	/**
	 * Shared and returned as is; callers must not add to it.
	 */
	private static final SortedSet emptySet = new TreeSet();

	/**
	 * Find the elements that are members of the substitution group headed by the given element.
	 * @param tns dependency provider
	 * @param startElement the substitution group head
	 * @return a sorted set of expanded names
	 */
	public static SortedSet findSubstitutionGroups(TnsDependencyProvider tns, SmElement startElement) {
		// A schema with no location has no dependents to search, so the empty set is returned.
		String locationString = startElement.getSchema().getLocation();
		if (locationString == null) {
			return emptySet;
		}
		Set visibleGroups = tns.getDependents(locationString, true);
		SortedSet validGroups = collectDependentGroups(tns, visibleGroups, startElement);
		return validGroups;
	}
	/**
	 * Find substitution groups for the given fragment.
	 * @param tns dependency provider
	 * @param startFragment the fragment to find groups for
	 * @return a list array hash map of element QNames. The keys are the heads of
	 * substitution groups and the values are the expanded names of the elements in
	 * the substitution groups.
	 */
	public static ListHashMap findSubstitutionGroups(TnsDependencyProvider tns, TnsFragment startFragment) {
		// Keys are group heads and values are members. The start fragment is scanned first, then
		// each visible document.
		ListHashMap localGroups = new ListHashMap();
		collectSubstitutionGroups(startFragment, localGroups);
		TnsDocument startDocument = startFragment.getDocument();
		Set visibleFragments = tns.getDependents(startDocument.getLocation(), true);
		for (Iterator vfi = visibleFragments.iterator(); vfi.hasNext();) {
			String uriString = (String) vfi.next();
			TnsDocument visibleDocument = tns.getDocument(uriString);
			// A document with a single fragment is scanned through it; otherwise every fragment is
			// scanned.
			TnsFragment visibleDocumentFragment = visibleDocument.getSingleFragment();
			if (visibleDocumentFragment != null) {
				collectSubstitutionGroups(visibleDocumentFragment, localGroups);
			} else {
				for (Iterator i = visibleDocument.getFragments(); i.hasNext();) {
					TargetNamespace visibleFragment = (TargetNamespace) i.next();
					collectSubstitutionGroups(visibleFragment, localGroups);
				}
			}
		}
		return localGroups;
	}
	/**
	 * @param ns
	 * @param localGroups
	 */
	private static void collectSubstitutionGroups(TargetNamespace ns, ListHashMap localGroups) {
		// component kind 1: elements
		for (Iterator i = ns.getComponents(1); i.hasNext();) {
			SmElement e = (SmElement) i.next();
			TnsComponent sgt = e.getSubstitutionGroup();
			if (sgt != null) {
				localGroups.putUnique(sgt.getExpandedName(), e.getExpandedName());
			}
		}
	}
	
	/**
	 * Gathers the direct members of the element's group from the listed resources. The TreeSet
	 * keeps the result sorted and free of duplicates.
	 */
	private static SortedSet collectDependentGroups(TnsDependencyProvider tns, Set dependentResources, SmElement element) {
		final ExpandedName elementName = element.getExpandedName();
		TreeSet dependentGroups = new TreeSet();
		ArrayList resList = new ArrayList(dependentResources.size());
		Iterators.fillCollection(resList, dependentResources.iterator());
		// Drop a resource when another listed, namespace-compatible resource is among its dependents
		for (Iterator nri = resList.iterator(); nri.hasNext();) {
			String ls1 = (String) nri.next();
			Set deps1 = tns.getDependents(ls1, true);
			// The inner loop reads resList by index while the outer iterator removes from it. This
			// holds because the loop breaks right after remove.
			for (int i = resList.size() - 1; i >= 0; --i) {
				String ls2 = (String) resList.get(i);
				if ((ls1 != ls2) && deps1.contains(ls2) && isCompatibleNamespace(ls1, ls2, tns)) {
					nri.remove();
					break;
				}
			}
		}
		// Only resources left after pruning are scanned.
		for (int i = resList.size() - 1; i >= 0; --i) {
			String uriKey = (String) resList.get(i);
			TnsDocument visibleDocument = tns.getDocument(uriKey);
			TnsFragment singleFragment = visibleDocument.getSingleFragment();
			if (singleFragment == null) {
				for (Iterator tnsi = visibleDocument.getFragments(); tnsi.hasNext();) {
					collectGroupMembers((TnsFragment) tnsi.next(), elementName, dependentGroups);
				}
			} else {
				collectGroupMembers(singleFragment, elementName, dependentGroups);
			}
		}
		return dependentGroups;
	}
	/**
	 * Both documents must have a single fragment. For example "urn:a" with "urn:a", or with no
	 * namespace, gives true; "urn:a" with "urn:b" gives false.
	 */
	private static boolean isCompatibleNamespace(String ls1, String ls2, TnsDocumentProvider documentProvider) {
		TnsDocument docA = documentProvider.getDocument(ls1);
		TnsDocument docB = documentProvider.getDocument(ls2);
		TargetNamespace nsA = docA.getSingleFragment();
		TargetNamespace nsB = docB.getSingleFragment();
		
		//there has to be single fragments for this to make any sense.
		if ((nsA == null) || (nsB == null)) {
			return false;
		}
		
		String uriA = nsA.getNamespaceURI();
		String uriB = nsB.getNamespaceURI();
		
		//Namespaces match when equal, or when exactly one of them is no-namespace
		boolean rv = SmSupport.equalStrings(uriA, uriB) || (NoNamespace.isNoNamespaceURI(uriA) ^ NoNamespace.isNoNamespaceURI(uriB));
		return rv;
	}
	private static void collectGroupMembers(TnsFragment tnsf, final ExpandedName elementName, Set dependentGroups) {
		// Only schema fragments are scanned; the kind singleton is compared by identity.
		if (tnsf.getNamespaceKind() != SmNamespaceKind.getInstance()) {
			return;
		}
		// component kind 1: elements
		for (Iterator i = tnsf.getComponents(1); i.hasNext();) {
			SmElement e = (SmElement) i.next();
			TnsComponent sgt = e.getSubstitutionGroup();
			// Only direct members match. An element whose head is itself a member of this group is
			// not collected.
			if ((sgt != null) && elementName.equals(sgt.getExpandedName())) {
				dependentGroups.add(e.getExpandedName());
			}
		}
	}
}
