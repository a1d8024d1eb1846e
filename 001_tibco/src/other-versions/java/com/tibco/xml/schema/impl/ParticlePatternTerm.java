/*
 * Base pattern term over a schema particle and its term: occurrence bounds come from the particle,
 * the name from the term, and subclasses supply matching and intersection. The defaults describe a
 * leaf, which is not a sequence, choice, all or group and has no child terms.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmPatternTerm;
import com.tibco.xml.schema.SmSupport;

import java.util.Iterator;

abstract class ParticlePatternTerm implements SmPatternTerm {

	protected SmParticle m_particle;
	protected SmParticleTerm m_term;

	public abstract boolean matches(Object in);
	
	public abstract boolean intersects(PatternTerm another);
	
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
		return m_particle.getMinOccurrence();
	}
	public int getMaxOccurrence() {
		return m_particle.getMaxOccurrence();
	}
	public Iterator getPatternTerms() {
		return Iterators.EMPTY;
	}
	public ExpandedName getTermExpandedName() {
		return m_term.getExpandedName();
	}
	
	public String toString() {
		ExpandedName name = m_term.getExpandedName();
        // A term without an expanded name is printed through its own toString; SmSupport.addKleene
        // then appends the occurrence bounds in Kleene form.
        String termNameString = (name != null) ? name.toString() : m_term.toString();
        StringBuffer buffer = new StringBuffer(termNameString);
        SmSupport.addKleene(getMinOccurrence(), getMaxOccurrence(), buffer);
        return buffer.toString();
	}
			
	public SmParticleTerm getParticleTerm() {
		return m_term;
	}
		
	protected static final boolean nullSafeEquals(ExpandedName ln, ExpandedName rn) {
		// Two nulls compare equal; a null against a non-null name gives false in either order,
		// relying on equals returning false for null.
		return ln == null ? rn == null : ln.equals(rn);
	}

	public ParticlePatternTerm(SmParticle p, SmParticleTerm t) {
		m_particle = p;
		m_term = t;
	}
}
