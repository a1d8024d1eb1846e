/*
 * Wraps a schema model group as a pattern term whose children are built lazily from the group's
 * particles; each particle's term becomes an attribute, element, wildcard or nested group pattern
 * term. The group itself matches no input and intersects no term, and its compositor code decides
 * whether it reads as a sequence, choice or all.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.tns.TnsComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ParticleModelGroupPatternTerm extends ParticlePatternTerm {

	protected SmModelGroup m_group;
	/**
	 * Null until the first getPatternTerms call; after that it holds the cached child terms, which
	 * every later call reuses.
	 */
	private List patternTerms = null;
	
	public boolean matches(Object in) {
		return false;
	}
	
	public boolean intersects(PatternTerm another) {
		return false;
	}
	public boolean isSeq() {
		// Compositor 0 reads as sequence, 1 as choice and 2 as all; any other code makes all three
		// return false.
		return m_group.getCompositor()==0;
	}
	public boolean isChoice() {
		return m_group.getCompositor()==1;
	}
	public boolean isAll() {
		return m_group.getCompositor()==2;
	}
	public boolean isGroup() {
		return true;
	}
	public Iterator getPatternTerms() {
		if (patternTerms==null) {
			patternTerms = new ArrayList();
			for (Iterator it = m_group.getParticles(); it.hasNext();) {
				SmParticle p = (SmParticle)it.next();
				TnsComponent t = p.getTerm();
				// The component type picks the wrapper: 2 for attribute, 1 for element, 3 for a
				// nested model group and 7 for wildcard; any other type throws.
				switch (t.getComponentType()) {
				case 2: 
					patternTerms.add(new ParticleAttributePatternTerm(p, (SmAttribute) t));
					break;	
				case 1: 
					patternTerms.add(new ParticleElementPatternTerm(p, (SmElement) t));
					break;
				case 3: 
					patternTerms.add(new ParticleModelGroupPatternTerm(p, (SmModelGroup)t));
					break;
				case 7: 
					patternTerms.add(new ParticleWildcardPatternTerm(p, (SmWildcard)t));
					break;
				default:
					throw new RuntimeException();
				}
			}
		}
		return patternTerms.iterator();
	}

	public ParticleModelGroupPatternTerm(SmParticle p, SmModelGroup g) {
		super(p, g);
		this.m_group = g;
	}
}
