package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNotation;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.tns.TnsComponent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SmNamespaceHelper {

    /**
     * Each kind of component is looked up by a type code. The iterator variant and the single-name
     * variant for the same kind must pass the same code.
     */
    public static Iterator getElements(SmNamespace smNS) {
        return smNS.getComponents(1);
    }

    public static SmElement getElement(SmNamespace smNS, String name) {
        return (SmElement) smNS.getComponent(1, name);
    }

    public static Iterator getAttributes(SmNamespace smNS) {
        return smNS.getComponents(2);
    }

    public static SmAttribute getAttribute(SmNamespace smNS, String name) {
        return (SmAttribute) smNS.getComponent(2, name);
    }

    public static Iterator getTypes(SmNamespace smNS) {
        return smNS.getComponents(0);
    }

    public static SmType getType(SmNamespace smNS, String name) {
        return (SmType) smNS.getComponent(0, name);
    }

    public static Iterator getNotations(SmNamespace smNS) {
        return smNS.getComponents(6);
    }

    public static SmNotation getNotation(SmNamespace smNS, String name) {
        return (SmNotation) smNS.getComponent(6, name);
    }

    public static Iterator getModelGroups(SmNamespace smNS) {
        return smNS.getComponents(3);
    }

    public static SmModelGroup getModelGroup(SmNamespace smNS, String name) {
        return (SmModelGroup) smNS.getComponent(3, name);
    }

    public static Iterator getIdentityConstraints(SmNamespace smNS) {
        return smNS.getComponents(5);
    }

    public static SmIdentityConstraint getIdentityConstraint(SmNamespace smNS, String name) {
        return (SmIdentityConstraint) smNS.getComponent(5, name);
    }

    /** Returns true if the specified component is the same as the one returned by
     *  <tt>ns.getComponent(type, name)</tt>, for corresponding type and name */
    public static boolean isGlobalComponent(SmNamespace smNS, TnsComponent tnsComp) {
        // Compares by identity, so an equal but distinct object is not treated as global. A
        // component with no expanded name is never global, and its namespace URI must also match.
        return (
            tnsComp.getExpandedName() != null
    	 && SmSupport.equalStrings(tnsComp.getExpandedName().getNamespaceURI(), smNS.getNamespaceURI())
    	 && (tnsComp == smNS.getComponent(tnsComp.getComponentType(), tnsComp.getExpandedName().getLocalName())));
    }

    /** Returns an iterator over {@link SmElement SmElement}s that are good root candidates. */
    public static Iterator getRootCandidates(SmNamespace smNS) {

    	// Every global element starts as a candidate. rootChildren maps each one to the global
    	// elements of this namespace reachable from it. rootGrandChildren holds the local elements
    	// already descended into for that root.
    	Set rootCandidates = new HashSet();
    	Map rootChildren = new HashMap();
    	Map rootGrandChildren = new HashMap();

        // Initialize the data structures.
    	for (Iterator elems = getElements(smNS); elems.hasNext();) {
            SmElement e = (SmElement) elems.next();
            rootCandidates.add(e);
            rootChildren.put(e, new HashSet());
    	    rootGrandChildren.put(e, new HashSet());
    	}

        // Gather the information per element.
        for (Iterator elems = getElements(smNS); elems.hasNext();) {
            SmElement e = (SmElement) elems.next();
            gatherDescendentInfo(smNS, rootChildren, rootGrandChildren, e, e);
        }

        // Remove the elements being held by the root children and not the root parent.
        for (Iterator elems = rootChildren.keySet().iterator(); elems.hasNext();) {
            Object e = elems.next();
            for (Iterator rootChildIter = ((Set)rootChildren.get(e)).iterator(); rootChildIter.hasNext();) {
                Object child = rootChildIter.next();
                if (rootCandidates.contains(child) && !((Set)rootChildren.get(child)).contains(e)) {
                    rootCandidates.remove(child);
                }
            }
        }

        // Return the result.
    	return rootCandidates.iterator();
    }

    protected static void gatherDescendentInfo(SmNamespace smNS, Map rootChildren, Map rootGrandChildren, SmElement root, SmElement e) {
        SmType t = e.getType();
        if (t != null)
            gatherDescendentInfo(smNS, rootChildren, rootGrandChildren, root, t);
    }

    protected static void gatherDescendentInfo(SmNamespace smNS, Map rootChildren, Map rootGrandChildren, SmElement root, SmType t) {
        SmModelGroup mg = t.getContentModel();
        if (mg != null) {
            gatherDescendentInfo(smNS, rootChildren, rootGrandChildren, root, mg);
        }
    }

    protected static void gatherDescendentInfo(SmNamespace smNS, Map rootChildren, Map rootGrandChildren, SmElement root, SmModelGroup modelGroup) {
        for (Iterator i = modelGroup.getParticles(); i.hasNext();) {
            SmParticle particle = (SmParticle) i.next();
            SmComponent pt = particle.getTerm();
            // Skipping the root itself stops a directly self-referencing element from recursing
            // forever.
            if (pt == null || pt == root) {
                // Either there is no term, or it is a self-referencing element definition.
                continue;
            }
            else if (pt instanceof SmModelGroup) {
                gatherDescendentInfo(smNS, rootChildren, rootGrandChildren, root, (SmModelGroup)pt );
            }
            else if (pt instanceof SmElement && SmSupport.equalStrings(pt.getNamespace(), smNS.getNamespace())) {

                // Which root children have been gathered thus far.
                Set children = (Set)rootChildren.get(root);

                // Each global element is recorded once per root, which also ends recursion through
                // cycles of global elements.
                if (children.contains(pt)) {
                    // We already know about this element.
                    continue;
                }

                // This is non-null only for global elements of this namespace, because only those
                // were put in as keys.
                Set grandChildren = (Set)rootChildren.get( pt );
                boolean isNewGrandChild;

                if ( grandChildren != null ) {
                    // This element is a root candidate whose children we track.
                    children.add( pt );
                    isNewGrandChild = true;
                }
                else {
                    // Check if the elements have grandChildren relationship that we know about.
                    Set knownGrandChildren = (Set)rootGrandChildren.get( root );
                    // A local element is descended into at most once per root. This bounds
                    // recursion through local structures that repeat the same element object.
                    if ( knownGrandChildren.contains(pt) ) {
                        isNewGrandChild = false;
                    }
                    else {
                        // We know an new grand child of root.
                        knownGrandChildren.add( pt );
                        isNewGrandChild = true;
                    }

                }

                // Copies only what has been gathered for pt so far. If pt is processed later, what
                // it gains afterwards is not added to this root.
                if ( grandChildren != null && !grandChildren.isEmpty() ) {
                    // Inherit the known children of pt.
                    children.addAll( grandChildren );
                    continue;
                }

                if ( isNewGrandChild ) {
                    // Recurse into the substructure of the element.
                    gatherDescendentInfo( smNS, rootChildren, rootGrandChildren, root, (SmElement) pt );
                }
            } //else it is an attribute or something, which we dont care for.
        }
    }

    /**
     * Counts only the top-level particles of the content model; a nested group counts as one. For
     * example, a sequence of three particles scores 3, and an element with no type or no content
     * model scores 0.
     */
    protected static int getRootScore(SmElement e) {
        int score = 0;
        if (e.getType() != null) {
            SmModelGroup mg = e.getType().getContentModel();
            if (mg != null) {
                Iterator iter = mg.getParticles();
                while (iter.hasNext()) {
                    iter.next();
                    score++;
                }
                return score;
            }
        }
        return score;
    }

    public static SmElement getBestRoot(SmNamespace smNS) {

        SmElement bestRoot = null;

        if (smNS == null)
            return null;

        // Use the rootCandidates as a hint where we should look for the actual root.
        Iterator rootCandidatesIter = getRootCandidates(smNS);
        if (!rootCandidatesIter.hasNext()) {
            // No root candidates were found.
            getElements(smNS);
            return bestRoot;
        }

        // Assign the score and select as root the root candidate with the highest score.
        int bestScoreSoFar = -1;
        // The first candidate always wins because bestRoot is null. A later one replaces it only
        // with a strictly higher score, so ties keep whichever came first in HashSet order.
        while (rootCandidatesIter.hasNext()) {

            SmElement e = (SmElement) rootCandidatesIter.next();
            int currentScore = getRootScore(e);
            if ( bestRoot == null || currentScore > bestScoreSoFar ){
                // New best root found.
                bestScoreSoFar = currentScore;
                bestRoot = e;
            }
        }
        return bestRoot;
    }
}
