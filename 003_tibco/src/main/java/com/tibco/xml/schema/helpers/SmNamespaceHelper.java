package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNotation;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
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
	 * Iterate over all (global) elements in this namespace.
	 * 
	 * @return An iterator over {@link com.tibco.xml.schema.SmElement} objects.
	 * The order of the iterator is unspecified. 
	 * @see #getElement
	 */
	public static Iterator getElements(SmNamespace nm) {
		return nm.getComponents(1);
	}

	/**
	 * Get a specific (global) element in this namespace.
	 * @see #getElements
	 */
	public static SmElement getElement(SmNamespace nm, String localName) {
		return (SmElement)nm.getComponent(1, localName);
	}
	
	/**
	 * Iterate over all (global) attributes in this namespace.
	 * 
	 * @return An iterator over {@link SmAttribute} objects, if any. 
	 * The order of the iterator is unspecified. 
	 * @see #getAttribute
	 */
	public static Iterator getAttributes(SmNamespace nm) {
		return nm.getComponents(2);
	}

	/**
	 * Get a specific (global) attribute in this namespace.
	 * @see #getAttributes
	 */
	public static SmAttribute getAttribute(SmNamespace nm, String localName) {
		return (SmAttribute)nm.getComponent(2, localName);
	}
	
	/**
	 * Iterate over all (global) types in this namespace.
	 * 
	 * @return An iterator over {@link SmType} objects, if any. 
	 * The order of the iterator is unspecified. 
	 * @see #getType
	 */
	public static Iterator getTypes(SmNamespace nm) {
		return nm.getComponents(0);
	}

	/**
	 * Get a specific (global) type in this namespace.
	 * @see #getTypes
	 */
	public static SmType getType(SmNamespace nm, String localName) {
		return (SmType)nm.getComponent(0, localName);
	}
	
	/**
	 * Iterate over all (global) notations in this namespace.
	 * 
	 * @return An iterator over {@link SmNotation} objects, if any. 
	 * The order of the iterator is unspecified. 
	 * @see #getNotation
	 */
	public static Iterator getNotations(SmNamespace nm) {
		return nm.getComponents(6);
	}

	/**
	 * Get a specific (global) notation in this namespace.
	 * @return null if the notation cannot be found.
	 */
	public static SmNotation getNotation(SmNamespace nm, String localName) {
		return (SmNotation)nm.getComponent(6, localName);
	}
	
	/**
	 * Iterate over all (global) model groups in this namespace.
	 * 
	 * @return An iterator over {@link SmModelGroup} objects, if any. 
	 * The order of the iterator is unspecified. 
	 * @see #getModelGroup
	 */
	public static Iterator getModelGroups(SmNamespace nm) {
		return nm.getComponents(3);
	}

	/**
	 * Get a specific (global) model group in this namespace.
	 * @return null if the model group cannot be found.
	 */
	public static SmModelGroup getModelGroup(SmNamespace nm, String localName) {
		return (SmModelGroup)nm.getComponent(3, localName);
	}
	
	/**
	 * Iterate over all (global) identity constraints in this namespace.
	 * 
	 * @return An iterator over {@link SmIdentityConstraint} objects, if any. 
	 * The order of the iterator is unspecified. 
	 * @see #getIdentityConstraint
	 */
	public static Iterator getIdentityConstraints(SmNamespace nm) {
		return nm.getComponents(5);
	}

	/**
	 * Get a specific (global) identity constraint in this namespace.
	 * @return null if the identity constraint cannot be found.
	 */
	public static SmIdentityConstraint getIdentityConstraint(SmNamespace nm, String localName) {
		return (SmIdentityConstraint)nm.getComponent(5, localName);
	}
	
	/**
	 * Check if a component is in the global component table.
	 * If the component was obtained from the same namespace then this should be
	 * true.
	 * @return true if the component is the global component of the given namespace.
	 */
	public static boolean isGlobalComponent(SmNamespace nm, TnsComponent component) {
		// A component without an expanded name, or one from another namespace, is never global
		// here.
		if (component.getExpandedName() != null
				&& SmSupport.equalStrings(component.getExpandedName().getNamespaceURI(), nm.getNamespaceURI())) {
			// The test is by identity. A different object with the same kind and name in this
			// namespace still gives false.
			return component == nm.getComponent(component.getComponentType(), component.getExpandedName().getLocalName());
		}
		return false;
	}
	
	/**
	 * Iterate over a set of elements in this namespace which make reasonable candidates
	 * for a 'best root' element. See {@link #getBestRoot} for an algorithm to
	 * chooses one from this set.
	 * 
	 * @return An iterator over {@link SmElement} objects. The order returned
	 * from the iterator is unspecified. 
	 * @see #getBestRoot
	 */
	public static Iterator getRootCandidates(SmNamespace nm) {
		// Each global element maps to the set of global elements reachable below it. The history
		// set records local elements already walked for that root, so recursive content models
		// terminate.
		Set candidates = new HashSet();
		Map descendentsMap = new HashMap();
		Map visitedHistoryMap = new HashMap();
		
		// collect up all global elements of this schema into a set.
		for (Iterator iter = getElements(nm);
		iter.hasNext();) {
			SmElement element = (SmElement)iter.next();
			candidates.add(element);
			// for each element in the schema, maintain a set of its descendents.
			descendentsMap.put(element, new HashSet());
			
			// also maintain for each element a record of its descendents marked as already descended into (visited)
			// This is used to prevent scanning recursion.
			visitedHistoryMap.put(element, new HashSet());
		}
		// for each element found, build up a set of the element's descendents.
		for (Iterator iter = getElements(nm);
		iter.hasNext();) {
			SmElement element = (SmElement)iter.next();
			gatherDescendentInfo(nm, descendentsMap, visitedHistoryMap, element, element);
		}
		// remove encompassed elements from the candidates set. 
		// If we find that one element has another element as a descendent,
		// and the descendant element is in the list of candidates, then
		// we remove that candidate as one.
		Iterator desKeys = descendentsMap.keySet().iterator();
		while (desKeys.hasNext()) {
			SmElement elem = (SmElement)desKeys.next();
			Set descendents = (Set)descendentsMap.get(elem);
			Iterator otherIter = descendents.iterator();
			while (otherIter.hasNext()) {
				SmElement otherElem = (SmElement)otherIter.next();
				if (candidates.contains(otherElem)) {
					Set reverseDescendents = (Set)descendentsMap.get(otherElem);
					if (!reverseDescendents.contains(elem)) {
						// if we've gotten here, we've found a case where candidate
						// elem has otherElem as a descendent, yet descendent otherElem
						// does not have candidate elem as a descendent. This violates
						// rule 1 of the best root algorithm, so we remove otherElem
						// as a candidate
						candidates.remove(otherElem);
					}
				}
			}
		}
		// Empty when the namespace has no global elements.
		return candidates.iterator();
	}

	/**
	 * Recurses through all of the descendents of a given element, indexing in
	 * the descendents map which elements reside below the supplied element.
	 */
	protected static void gatherDescendentInfo(SmNamespace nm, Map descendentsMap, Map visitedHistoryMap, SmElement foundRootCandidate, SmElement currentElement) {
		/*
		 * Grab the type definition of this element.
		 */
		SmType type = currentElement.getType();
		if (type != null) {
			gatherDescendentInfo(nm, descendentsMap, visitedHistoryMap, foundRootCandidate, type);
		}		
	}

	/**
	 * Recurses through all of the descendents of a given type, indexing in the
	 * descendents map which elements reside below the supplied foundRootCandidate.
	 */
	protected static void gatherDescendentInfo(SmNamespace nm, Map descendentsMap, Map visitedHistoryMap, SmElement foundRootCandidate, SmType type) {
		/*
		 * Grab the content model particles of this type definition, and 
		 * recurse into them.
		 */
		SmModelGroup particleTerm = type.getContentModel();
		if (particleTerm != null) {
			gatherDescendentInfo(nm, descendentsMap, visitedHistoryMap, foundRootCandidate, particleTerm);
		}
	}
	
	/**
	 * Recurses through all of the particles of a given model group, indexing in
	 * the descendents map which elements reside below the supplied foundRootCandidate.
	 */
	protected static void gatherDescendentInfo(SmNamespace nm, Map descendentsMap, Map visitedHistoryMap, SmElement foundRootCandidate, SmModelGroup modelGroup) {
		/*
		 * Grab the particle term of each particle, and if it's actually something,
		 * proceed.
		 */
		Iterator particles = modelGroup.getParticles();
		while (particles.hasNext()) {
			SmParticle particle = (SmParticle)particles.next();
			SmParticleTerm particleTerm = particle.getTerm();
			// Skipping the candidate itself keeps a self-referencing element from listing itself
			// as its own descendent. Otherwise it would knock itself out.
			if (particleTerm == null || particleTerm == foundRootCandidate) {
				continue;
			}
	
			/*
			 * If the particle term is a model group, recurse into the 
			 * model group.
			 */
			if (particleTerm instanceof SmModelGroup) {
				gatherDescendentInfo(nm, descendentsMap, visitedHistoryMap, foundRootCandidate, (SmModelGroup)particleTerm);
				continue;
			}
			/*
			 * Else, we've found a subelement.
			 */
			else if (particleTerm instanceof SmElement) {
				// Elements from other namespaces are neither recorded nor walked into.
				if (SmSupport.equalStrings(particleTerm.getNamespace(), nm.getNamespace())) {
					/*
					 * If we're in the same namespace, add to present
					 * candidate's descendents map.
					 */

					Set foundDescendents = (Set)descendentsMap.get(foundRootCandidate);
					// Already recorded for this root, so walking it again would add nothing and
					// could loop.
					if (foundDescendents.contains(particleTerm)) {
						continue;
					}
					Set subElemDescendents = (Set)descendentsMap.get(particleTerm);
					boolean firstTimeToThisElement = true;
		
					/*
					 * If the subelement's descendents are already known
					 * then we don't need to recurse into it. 
					 * Otherwise, recurse.
					 */
					if (subElemDescendents != null) {
						/*
						 * The subelement is a global element of this
						 * namespace: record it in the candidate's
						 * descendents.
						*/
						foundDescendents.add(particleTerm);
					}
					else {
						Set embeddedElementVisitedHistorySet = (Set)visitedHistoryMap.get(foundRootCandidate);

						/*
						 * See if we've been under this hierarchy before from this
						 * particular element.
						 */
						if (embeddedElementVisitedHistorySet.contains(particleTerm)) {
							firstTimeToThisElement = false;
						}
						/*
						 * Mark this element as being historically visited, to prevent
						 * recursion in second phase of algorithm. We don't do the 'contains'
						 * check here because it was already done in the if ... else above.
						 */
						else {
							embeddedElementVisitedHistorySet.add(particleTerm);
						}
					}

					// A global subelement whose set is already filled is merged instead of
					// recursed into. When its set is still empty it is walked directly, and the
					// line 680 check stops a second visit.
					if (subElemDescendents != null && !subElemDescendents.isEmpty()) {						
						foundDescendents.addAll(subElemDescendents);
					}
					else if (firstTimeToThisElement) {
						gatherDescendentInfo(nm, descendentsMap, visitedHistoryMap, foundRootCandidate, (SmElement)particleTerm);
					}
				}
			}
		}
	}

	/**
	 * The score counts only the top-level particles of the type's content model. For example, a
	 * sequence of three particles scores 3 however deep those particles go. A null type or content
	 * model scores 0.
	 */
	static protected int getRootScore(SmElement root) {
		int score = 0;

		if ((root.getType() != null) && (root.getType().getContentModel() != null)) {

			SmModelGroup particle = root.getType().getContentModel();
			Iterator particles = particle.getParticles();

			while (particles.hasNext()) {
				particles.next();
				score++;
			}
		}
		return score;
	}
	/**
	 * Uses an algorithm to choose one element from the set defined by
	 * {@link #getRootCandidates} which is the 'most desirable'
	 * root element.
	 * <p>
	 * The algorithm is:
	 * <ol>
	 * <li> consider each global element in the namespace.
	 * <li> knock out elements which appear underneath other elements
	 * in the hierarchy which also appear as possible roots.
	 * <li> If there are multiple elements remaining, choose the one that
	 * has the most particles within it's content model.
	 * </ol>
	 * </p>
	 * @return The 'most desirable' root
	 */
	public static SmElement getBestRoot(SmNamespace nm) {
		SmElement preferredRoot = null;

		if (nm != null) {
			
			Iterator it = getRootCandidates(nm);
			if (it.hasNext()) {
				int currentScore = -1;
				// pick the one with the most particles
				while (it.hasNext()) {
					SmElement root = (SmElement) it.next();

					int score = getRootScore(root);
					// The comparison is strict, so on a tie the first candidate seen wins.
					// Candidates come from a HashSet, so which element that is can vary.
					if (preferredRoot == null || score > currentScore) {
						currentScore = score;
						preferredRoot = root;
					}
				}
			}
			else {
				Iterator potentialRoots = getElements(nm);
			}
		}
		// Null when nm is null or when no candidates remain.
		return preferredRoot;
	}

}
