/*
 * Base pattern term that pairs a particle, which supplies the minimum and maximum occurrence
 * counts, with that particle's term, which supplies the name. By default it is a leaf: every group
 * test returns false and it has no child terms, and subclasses override these as needed. toString
 * prints the term's expanded name, or the term's own string when it has none, followed by an
 * occurrence suffix from SmSupport.addKleene.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmPatternTerm;
import com.tibco.xml.schema.SmSupport;

import java.util.Iterator;

abstract class ParticlePatternTerm implements SmPatternTerm {

	protected SmParticle particle;	// first in pair is particle
	protected SmParticleTerm term;	//  second in pair is actual elem/att/mgroup

	public ParticlePatternTerm(SmParticle occur, SmParticleTerm term) {
		this.particle = occur;
		this.term=term;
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
	/**
	 * Occurrence bounds come from the particle, not the term, so one term shared by two particles
	 * can report different bounds.
	 */
	public int getMinOccurrence() {
		return particle.getMinOccurrence();
	}
	public int getMaxOccurrence() {
		return particle.getMaxOccurrence();
	}
	public Iterator getPatternTerms() {
		return Iterators.EMPTY;
	}

    public ExpandedName getTermExpandedName(){
        return term.getExpandedName();
    }

	/**
	 * Create a readable String, suitable for output.
	 *
	 **/
	public String toString() {
		String termString;
		ExpandedName qname = term.getExpandedName();
		// An unnamed term falls back to its own toString for the readable form.
		if (qname!=null)
			termString = qname.toString();
		else termString=term.toString();
		StringBuffer buf = new StringBuffer(termString);
		SmSupport.addKleene(getMinOccurrence(), getMaxOccurrence(), buf);
		return buf.toString();
	}



    public SmParticleTerm getParticleTerm() {
        return term;
    }

	/**
	 * Null-tolerant name comparison: two nulls are equal, and a null never equals a non-null name.
	 */
	protected static final boolean namesEqual(ExpandedName one, ExpandedName other) {
		if (one!=null) {
			return one.equals(other);
		} else {
			return other==null;
		}
	}

}
