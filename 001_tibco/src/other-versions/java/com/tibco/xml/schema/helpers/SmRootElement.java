package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Determines what elements may or should be root elements for an {@link SmNamespace}.
 */
public class SmRootElement {

	/** Returns an iterator over {@link SmElement SmElement}s that are good root candidates. */
	public static Iterator getRootCandidates(SmNamespace smNS) {
		// Every global element starts as a candidate. rootChildren maps each one to the global
		// elements of this namespace reachable from it.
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

		// Remove the elements being held by the root children and not the root
		// parent.
		for (Iterator elems = rootChildren.keySet().iterator(); elems
				.hasNext();) {
			// Drops a child reachable from e unless e is also reachable from it. With A containing
			// B only, B is dropped; with A and B containing each other, both remain.
			Object e = elems.next();
			for (Iterator rootChildIter = ((Set) rootChildren.get(e))
					.iterator(); rootChildIter.hasNext();) {
				Object child = rootChildIter.next();
				if (rootCandidates.contains(child)
						&& !((Set) rootChildren.get(child)).contains(e)) {
					rootCandidates.remove(child);
				}
			}
		}

		// Return the result.
		return rootCandidates.iterator();
	}

	protected static void gatherDescendentInfo(SmNamespace smNS,
			Map rootChildren, Map rootGrandChildren, SmElement root, SmElement e) {
		SmType t = e.getType();
		if (t != null)
			gatherDescendentInfo(smNS, rootChildren, rootGrandChildren, root, t);
	}

	protected static void gatherDescendentInfo(SmNamespace smNS,
			Map rootChildren, Map rootGrandChildren, SmElement root, SmType t) {
		SmModelGroup mg = t.getContentModel();
		if (mg != null) {
			gatherDescendentInfo(smNS, rootChildren, rootGrandChildren, root,
					mg);
		}
	}

	protected static void gatherDescendentInfo(SmNamespace smNS,
			Map rootChildren, Map rootGrandChildren, SmElement root,
			SmModelGroup modelGroup) {
		for (Iterator i = modelGroup.getParticles(); i.hasNext();) {
			SmParticle particle = (SmParticle) i.next();
			SmComponent pt = particle.getTerm();
			// Either there is no term, or it is a self-referencing element
			// definition.
			if (pt == null || pt == root) {
				continue;
			} else if (pt instanceof SmModelGroup) {
				gatherDescendentInfo(smNS, rootChildren, rootGrandChildren,
						root, (SmModelGroup) pt);
			} else if (pt instanceof SmElement
					&& namesEqual(pt.getNamespace(), smNS.getNamespace())) {

				// Which root children have been gathered thus far.
				Set children = (Set) rootChildren.get(root);

				// We already know about this element.
				if (children.contains(pt)) {
					continue;
				}

				// Non-null only for global elements of this namespace, the keys put in during
				// initialisation.
				Set grandChildren = (Set) rootChildren.get(pt);
				boolean isNewGrandChild;

				// This element is a root candidate whose children we track.
				if (grandChildren != null) {
					children.add(pt);
					isNewGrandChild = true;
				} else {
					// Check if the elements have grandChildren relationship
					// that we know about.
					Set knownGrandChildren = (Set) rootGrandChildren.get(root);
					// Each local element is descended into at most once per root, which ends
					// recursion through repeating local structures.
					if (knownGrandChildren.contains(pt)) {
						isNewGrandChild = false;
					} else {
						// We know an new grand child of root.
						knownGrandChildren.add(pt);
						isNewGrandChild = true;
					}

				}

				// Reuses only what has been gathered for pt so far; children pt gains later are
				// not passed on to this root.
				if (grandChildren != null && !grandChildren.isEmpty()) {
					// Inherit the known children of pt.
					children.addAll(grandChildren);
					continue;
				}

				if (isNewGrandChild) {
					// Recurse into the substructure of the element.
					gatherDescendentInfo(smNS, rootChildren, rootGrandChildren,
							root, (SmElement) pt);
				}
			} // else it is an attribute or something, which we dont care for.
		}
	}

	private static boolean namesEqual(String s1, String s2) {
		// Two null namespaces count as equal.
		return s1 == null?s2 == null:s1.equals(s2);
	}

	/**
	 * Counts only the top-level particles, so three particles score 3. An element with no type or
	 * no content model scores 0.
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

		// Use the rootCandidates as a hint where we should look for the actual
		// root.
		Iterator rootCandidatesIter = getRootCandidates(smNS);

		if (rootCandidatesIter.hasNext()) {
			// Assign the score and select as root the root candidate with the
			// highest score.
			int bestScoreSoFar = -1;
			while (rootCandidatesIter.hasNext()) {
	
				SmElement e = (SmElement) rootCandidatesIter.next();
				int currentScore = getRootScore(e);
				// Ties keep the first candidate met, and the order depends on the HashSet.
				if (bestRoot == null || currentScore > bestScoreSoFar) {
					// New best root found.
					bestScoreSoFar = currentScore;
					bestRoot = e;
				}
			}
		} else {
			// With no candidates, the first global element is used, or null if there is none.
			Iterator elements = getElements(smNS);
			if (elements.hasNext()) {
				bestRoot = (SmElement) elements.next();
			}
		}
		return bestRoot;
	}

    public static Iterator getElements(SmNamespace smNS) {
        return smNS.getComponents(1);
    }
    public static Iterator getTypes(SmNamespace smNS) {
        return smNS.getComponents(0);
    }
}
