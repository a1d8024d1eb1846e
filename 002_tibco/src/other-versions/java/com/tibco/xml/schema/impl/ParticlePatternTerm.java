/*
 * Base pattern term that pairs a schema particle with its particle term. It takes the occurrence
 * bounds from the particle and the name from the term. By default it reports no compositor, is not
 * a group and has no child terms; subclasses override these as needed and supply matches and
 * intersects.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmPatternTerm;
import com.tibco.xml.schema.SmSupport;

import java.util.Iterator;

/**
 * Represents a particle or the group of particles in the regexpr model.
 */
abstract class ParticlePatternTerm implements SmPatternTerm {
	protected SmParticle particle;
	protected SmParticleTerm term;

	public ParticlePatternTerm(SmParticle particle,SmParticleTerm term) {
		this.particle = particle;
		this.term = term;
	}
	
	public boolean isSeq() {
		return false;
	}
	
	public boolean isChoice() {
		return false;
	}

	public boolean isAll() {
		return false;
	}

	public boolean isGroup() {
		return false;
	}
	
	
	public int getMinOccurrence() {
		return particle.getMinOccurrence();
	}
	
	public int getMaxOccurrence() {
		return particle.getMaxOccurrence();
	}
	
	/*
	 * Group handling
 	 */

	public Iterator getPatternTerms() {
		return Iterators.EMPTY;
	}
	
	/**
	 * May return null, and callers must allow for that: WildcardPatternTerm falls back to the
	 * particle term when the name is null.
	 */
	public ExpandedName getTermExpandedName() {
		return term.getExpandedName();
	}
	
	/**
	 * Uses the term's expanded name, or the term's own toString when it has none, then has
	 * SmSupport.addKleene append a suffix built from the minimum and maximum occurrence.
	 */
	public String toString() {
		String rep;
		ExpandedName name = term.getExpandedName();
		if (name != null) {
			rep = name.toString();
		} else {
			rep = term.toString();
		}
		StringBuffer ret = new StringBuffer(rep);
		SmSupport.addKleene(getMinOccurrence(),getMaxOccurrence(),ret);
		return ret.toString();
	}
	
	public SmParticleTerm getParticleTerm() {
		return term;
	}
		
	/** Compares two Expanded Names from possibly different QNames, note either of the Expanded Names can be null. */
	protected static final boolean namesEqual(final ExpandedName nameA, final ExpandedName nameB) {
			// Two nulls count as equal, while one null and one name do not.
			return (nameA == null ? nameB == null : nameA.equals(nameB));
	}
}
