package com.tibco.xml.tns.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.impl.SmNamespaceKind;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.cache.TnsDependencyProvider;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class SubstitutionGroupFinder {

    /**
     * Shared instance returned when there is nothing to search; callers must not modify it.
     */
    private static final SortedSet emptyGroups = new TreeSet();
    
    /**
     * Find the names of all elements whose substitution group head is the passed element.
     * @param tdp the provider of documents and their dependents.
     * @param dependent the element of interest.
     * @return a set of ExpandedNames, empty if there are none.
     */
    public static SortedSet findSubstitutionGroups(TnsDependencyProvider tdp, SmElement dependent) {
        String location = dependent.getSchema().getLocation();
        // A schema without a location cannot be looked up for dependents, so there is nothing to
        // search.
        if (location == null) {
            return emptyGroups;
        }
        // includeSelf is true so the element's own document is searched as well.
        Set/*<String>*/ dependents = tdp.getDependents(location, true);
        return findSubstitutionGroupsIn(tdp, dependents, dependent);
    }
    
    /**
     * Find the substitution groups for all documents that are dependents of the supplied fragment.
     * @param tdp the provider of things to retrieve
     * @param component the fragment whose dependents are to be searched
     * @return a ListHashMap of lists of elements.
     */
    public static ListHashMap findSubstitutionGroups(TnsDependencyProvider tdp, TnsFragment component) {
        ListHashMap result = new ListHashMap();
        collectSubstitutionGroups(component, result);
        // The component's own document is among the dependents, so its components may be visited
        // again here.
        Set dependents = tdp.getDependents(component.getDocument().getLocation(), true);
        for (Iterator it = dependents.iterator(); it.hasNext();) {
            String location = (String) it.next();
            TnsDocument document = tdp.getDocument(location);
            TnsFragment ss = document.getSingleFragment();
            if (ss != null) {
                collectSubstitutionGroups(ss, result);
            } else {
                Iterator/*<TargetNamespace>*/ is = document.getFragments();
                while (is.hasNext()) {
                    collectSubstitutionGroups((TargetNamespace) is.next(), result);
                }
            }
        }
        return result;
    }

    private static void collectSubstitutionGroups(TargetNamespace ns, ListHashMap result) {
        // component type 1: elements
        for (Iterator it = ns.getComponents(1); it.hasNext();) {
            // Unlike collectSubstitutionMembers, there is no namespace-kind check, so type-1
            // components that are not SmElements are skipped here.
            Object o = it.next();
            if (!(o instanceof SmElement)) {
                continue;
            }
            SmElement el = (SmElement) o;
            SmElement sb = el.getSubstitutionGroup();
            if (sb != null) {
                result.putUnique(sb.getExpandedName(), el.getExpandedName());
            }
        }
    }

    /**
     * Prunes documents reached through another listed document, then gathers members. E.g. deps
     * [a.xsd, b.xsd] where b.xsd includes a.xsd with the same namespace: a.xsd depends-set
     * contains b.xsd, so a.xsd is dropped and its elements are found through b.xsd.
     */
    private static SortedSet /*<ExpandedName>*/ findSubstitutionGroupsIn(TnsDependencyProvider tdp, Set/*<String>*/ dependents, SmElement dependent) {
        ExpandedName name = dependent.getExpandedName();
        // A TreeSet, so the names are kept in ExpandedName's natural order without duplicates.
        TreeSet result = new TreeSet();
        ArrayList/*<String>*/ deps = new ArrayList/*<String>*/(dependents.size());
        Iterators.fillCollection(deps, dependents.iterator());
        // remove documents that are included by another
        Iterator/*<String>*/ it = deps.iterator();
        while (it.hasNext()) {
            String location = (String) it.next();
            Set candidates = tdp.getDependents(location, true);
            for (int i = deps.size() - 1; i >= 0; i--) {
                String c = (String) deps.get(i);
                // Both strings come from the same list, so the same reference means the same
                // entry.
                if (location == c) // identity comparison
                    continue;
                if (candidates.contains(c)) {
                    if (haveCompatibleNamespaces(location, c, tdp)) {
                        // Once the outer entry is removed there is nothing more to check for it.
                        it.remove();
                        break;
                    }
                }
            }
        }
        // loop through the list
        for (int i = deps.size() - 1; i >= 0; i--) {
            TnsDocument document = tdp.getDocument((String) deps.get(i));
            TnsFragment single = document.getSingleFragment();
            if (single == null) {
                for (Iterator is = document.getFragments(); is.hasNext();) {
                    TnsFragment archetype = (TnsFragment) is.next();
                    collectSubstitutionMembers(archetype, name, result);
                }
            } else {
                collectSubstitutionMembers(single, name, result);
            }
           
        }
        return result;
    }

    /**
     * Compatible when both are single-fragment documents and the URIs are equal or exactly one has
     * no namespace. E.g. "urn:a" with a no-namespace document gives true; "urn:a" with "urn:b"
     * gives false.
     */
    private static boolean haveCompatibleNamespaces(String a, String b, TnsDocumentProvider tdp) {
        TnsDocument aDoc = tdp.getDocument(a);
        TnsDocument bDoc = tdp.getDocument(b);
        TnsFragment af = aDoc.getSingleFragment();
        TnsFragment bf = bDoc.getSingleFragment();
        if (af == null || bf == null) {
            return false;
        }
        String ans = af.getNamespaceURI();
        String bns = bf.getNamespaceURI();
        if (SmSupport.equalStrings(ans, bns)) {
            return true;
        }
        // otherwise compatible only when exactly one of them has no namespace
        return NoNamespace.isNoNamespaceURI(ans) ^ NoNamespace.isNoNamespaceURI(bns);
    }

    private static void collectSubstitutionMembers(TnsFragment archetype, ExpandedName name, Set result) {
        // Only schema fragments hold SmElements; others are skipped by singleton identity.
        if (archetype.getNamespaceKind() != SmNamespaceKind.getInstance()) {
            return;
        }
        // component type 1: elements
        Iterator/*<SmElement>*/ i = archetype.getComponents(1);
        while (i.hasNext()) {
            SmElement element = (SmElement) i.next();
            SmElement sub = element.getSubstitutionGroup();
            if (sub != null) {
                // Only direct members are collected; members of a member's own group are not
                // followed.
                if (name.equals(sub.getExpandedName())) {
                    result.add(element.getExpandedName());
                }
            }
        }
    }
}
