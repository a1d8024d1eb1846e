package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An utility class that selects candidates for document roots and applies some
 * heuristics to select the best one.
 */
public class SmRootElement {

	/**
	 * Given a list of top-level element definitions select those that may be
	 * suitable for root elements in an instance. An element is dropped as a
	 * candidate if it is a descendant of another candidate that is not in turn
	 * one of its own descendants. This work is done only in the scope of the
	 * particular {@link com.tibco.xml.schema.SmNamespace} provided.
	 * <p>
	 * This method never returns null.
	 * </p>
	 * 
	 * @return An {@link java.util.Iterator} of
	 *         {@link com.tibco.xml.schema.SmElement}s that are root candidates.
	 */
	public static Iterator getRootCandidates(SmNamespace namespace)
	{
		// Shrinks as pruning proceeds; descendants and visitedByRoot keep an entry for every
		// top-level element, so their key sets tell top-level elements from local ones.
		Set candidates = new HashSet();
		Map descendants = new HashMap();
		Map visitedByRoot = new HashMap();
		// initial list of possible roots and empty descendents list per root
		Iterator itElements = getElements(namespace);
		while (itElements.hasNext()) {
			SmElement candidate = (SmElement) itElements.next();
			candidates.add(candidate);
			// gatherDescendentInfo expects a non-null set for every walk root, so every top-level
			// element needs an entry before any walk begins.
			descendants.put(candidate, new HashSet());
			visitedByRoot.put(candidate, new HashSet());
		}
		// inspect each root element's hierarchy for descendants defined 
		// in candidate list
		itElements = getElements(namespace);
		while (itElements.hasNext()) {
			SmElement candidate = (SmElement) itElements.next();
			// Runs only after the first pass, so the walk sees every top-level element's entry.
			gatherDescendentInfo(namespace, descendants, visitedByRoot, candidate, candidate);
		}
		// for each possible root
		Iterator candidatesIt = descendants.keySet().iterator();
		// Iterates the keys of descendants, not candidates, so removing from candidates inside
		// this loop does not disturb the iteration.
		while (candidatesIt.hasNext()) {
			Object root = candidatesIt.next();
			// examine each of its possible roots for each of their descendants
			Iterator descendentsIt = ((Set)descendants.get(root)).iterator();
			while (descendentsIt.hasNext()) {
				Object descendent = descendentsIt.next();
				// if a root's descendent is was a root itself and if somehow,
				// it doesn't have a reference back, it can't have been a root
				if ( candidates.contains(descendent) && !((Set)descendants.get(descendent)).contains(root) ) {
					// Mutual descendants both survive. For example, if A contains B and B does not
					// reach A, B is dropped and A stays.
					candidates.remove(descendent);
				}
			}
		}
		// Never null; empty when the namespace has no elements.
		return candidates.iterator();
	}
	
	/**
	 * Populates the descendents list for each root provided. If a particular
	 * elements descendents have previously been computed, then the position in
	 * the hierarchy is ignored and its descendents are copied to the parent
	 * root's descendents.
	 * 
	 * @param namespace
	 *            Scope namespace
	 * @param descendants
	 *            Root descendent cache.
	 * @param visitedByRoot
	 *            Visited cache per root.
	 * @param currentRoot
	 *            Virtual current root.
	 * @param current
	 *            Current element to visit or a potential ancestor of a
	 *            descendent.
	 */
	protected static void gatherDescendentInfo(SmNamespace namespace, Map descendants, Map visitedByRoot, SmElement currentRoot, SmElement current)
	{
		// An element without a type contributes no descendants.
		SmType currentType = current.getType();
		if (currentType != null) {
			gatherDescendentInfo(namespace, descendants, visitedByRoot, currentRoot, currentType);
		}
	}
	
	/**
	 * Helper function visiting all of the content model's model groups.
	 * 
	 * @see SmRootElement#gatherDescendentInfo(SmNamespace, Map, Map, SmElement, SmElement)
	 */
	protected static void gatherDescendentInfo(SmNamespace namespace, Map descendants, Map visitedByRoot, SmElement currentRoot, SmType currentType)
	{
		SmModelGroup currentContentModel = currentType.getContentModel();
		if (currentContentModel != null) {
			gatherDescendentInfo(namespace, descendants, visitedByRoot, currentRoot, currentContentModel);
		}
	}
	
	/**
	 * Helper function visiting all of each model group's particles.
	 *  
	 * @see SmRootElement#gatherDescendentInfo(SmNamespace, Map, Map, SmElement, SmElement)
	 */
	protected static void gatherDescendentInfo(SmNamespace namespace, Map descendants, Map visitedByRoot, SmElement currentRoot, SmModelGroup currentModel)
	{
		Iterator currentParticles = currentModel.getParticles();
		while (currentParticles.hasNext()) {
			SmParticle currentParticle = (SmParticle) currentParticles.next();
			SmParticleTerm currentTerm = currentParticle.getTerm();
			// A term equal to the walk root is skipped, so a self-reference neither lists the root
			// as its own descendant nor recurses into it.
			if ( currentTerm == null || currentTerm == currentRoot ) {
				// noop
			} else if ( currentTerm instanceof SmModelGroup ) {
				gatherDescendentInfo(namespace, descendants, visitedByRoot, currentRoot, (SmModelGroup)currentTerm);
			} else if ( ( currentTerm instanceof SmElement ) && namesEqual(currentTerm.getNamespace(), namespace.getNamespace()) ) {
				// Only elements in the scoped namespace count; namesEqual treats two null
				// namespaces as equal.
				Set currentRootDescendants = (Set) descendants.get(currentRoot);
				// Already-recorded descendants are skipped, which also stops cycles among
				// top-level elements.
				if (currentRootDescendants.contains(currentTerm)) {
					continue; // skip if already processed
				}
				Set referenceDescendants = (Set) descendants.get(currentTerm);
				boolean recurse = true;
				// Only top-level elements (those with their own entry) are recorded. Local
				// elements are just marked visited per root, so a cycle through them ends.
				if (referenceDescendants != null) {
					currentRootDescendants.add(currentTerm);
				} else {
					Set currentRootVisited = (Set) visitedByRoot.get(currentRoot);
					if (currentRootVisited.contains(currentTerm)) {
						recurse = false;
					} else {
						currentRootVisited.add(currentTerm);
					}
				}
				// A referenced element's known descendants are copied instead of walked. An empty
				// set is walked anyway, since it may not have been computed yet.
				if (referenceDescendants != null && !referenceDescendants.isEmpty() ) {
					currentRootDescendants.addAll(referenceDescendants);
				} else {
					if ( recurse ) {
						gatherDescendentInfo(namespace, descendants, visitedByRoot, currentRoot, (SmElement)currentTerm);
					}
				}
			}
		}
	}
	
	private static boolean namesEqual(String lhs, String rhs)
    {
        return lhs == null ? rhs == null : lhs.equals(rhs);
    }
	
	/**
	 * A measure of how likely v is to be the intended parse root of an instance
	 * document.
	 * 
	 * <P>
	 * Current implementation simply counts the number of particles in v's
	 * content model.
	 * 
	 * @return The "score" for a given element.
	 */
	protected static int getRootScore(SmElement v)
	{
		// Counts only direct particles; a nested model group counts as one. An element with no
		// type or no content model scores 0.
		int score = 0; 
		SmType vType = v.getType(); 
		if (vType != null) {
			SmModelGroup vContentModel = vType.getContentModel();
			if (vContentModel != null) {
				Iterator i = vContentModel.getParticles(); 
				while (i.hasNext())
				{
					i.next(); 
					score++;
				}
			}
		}
		return score;
	}
	
	/**
	 * Returns the root candidate with the highest score, or the first element
	 * of the namespace if there are no candidates.
	 */

	public static SmElement getBestRoot(SmNamespace namespace) {
		SmElement root = null;
		if (namespace != null) {
			Iterator candidates = getRootCandidates(namespace);
			if (candidates.hasNext()) {
				int maxScore = -1;
				while (candidates.hasNext()) {
					SmElement candidate = (SmElement) candidates.next();
					int score = SmRootElement.getRootScore(candidate);
					// Strict greater-than keeps the first of equal scores, in HashSet iteration
					// order rather than namespace order.
					if (root == null || score > maxScore) {
						maxScore = score;
						root = candidate;
					}
				}
			} else {
				// With no candidates the first element is used. The result is null if the
				// namespace is null or has no elements.
				Iterator elements = getElements(namespace);
				if (elements.hasNext()) {
					root = (SmElement) elements.next();
				}
			}
		}
		return root;
	}

    public static Iterator getElements(SmNamespace namespace)
    {
      return namespace.getComponents(1);
	}

	public static Iterator getTypes(SmNamespace namespace)
	{
		return namespace.getComponents(0);
	}
}
