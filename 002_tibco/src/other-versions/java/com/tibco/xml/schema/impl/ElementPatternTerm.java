/*
 * Pattern term for an element particle. A data node matches when its declared element is this
 * term's element, or reaches it through its chain of substitution-group heads. Two element terms
 * intersect when either element can substitute for the other; for any other kind of term, the
 * other term is asked to decide.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmPatternTerm;

class ElementPatternTerm extends ParticlePatternTerm {
	public ElementPatternTerm(SmParticle particle,SmElement element) {
		super(particle,element);
	}
	
	/**
	 * The node must be an XmlNode whose declaration is an element; a null declaration skips the
	 * loop and gives false.
	 */
	public boolean matches(Object node) {
		SmElement e = (SmElement)((XmlNode) node).
			getDeclaration();
		return matchesInSubstitutionGroup(e);
	}
	
	/**
	 * Walks e up through its substitution-group heads, comparing each by identity or by expanded
	 * name with this term's element, and stops at the first match or when the chain ends.
	 */
	private boolean matchesInSubstitutionGroup(SmElement e) {
		while(e!=null) {
			if(e==term || e.getExpandedName().equals(term.getExpandedName())) {
				return true;
			}
			e = e.getSubstitutionGroup();
		}
		return false;
	}
	
	public boolean intersects(PatternTerm thatTerm) {
		if(thatTerm instanceof SmPatternTerm) {
			SmPatternTerm that = (SmPatternTerm)thatTerm;
			if (that.isGroup()) {
				return false;
			}
			SmParticleTerm thatT = that.getParticleTerm();
			// component type 1: element
			if(thatT.getComponentType()==1) {
				SmElement thatE = (SmElement)thatT;
				// Checks both directions: the other element may substitute for this one, or this
				// element for the other.
				return matchesInSubstitutionGroup(thatE) || substitutesFor((SmElement)term, thatE);
			}
        }
		// Wildcards, other non-element terms and terms outside SmPatternTerm get the question
		// turned around, so their own intersects logic decides.
		return thatTerm.intersects(this);
	}

	/**
	 * True if e, or any head it substitutes for, is head or has the same expanded name.
	 */
	private static boolean substitutesFor(SmElement e, SmElement head) {
		while(e!=null) {
			if(e==head || e.getExpandedName().equals(head.getExpandedName())) {
				return true;
			}
			e = e.getSubstitutionGroup();
		}
		return false;
	}
}
