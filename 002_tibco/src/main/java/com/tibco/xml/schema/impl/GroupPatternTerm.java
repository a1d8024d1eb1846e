/*
 * Wraps a schema model group as a pattern term and turns its child particles into pattern terms,
 * so a group and its nested groups form a tree of terms. The group's compositor value decides
 * which of isSeq, isChoice or isAll is true, and isGroup is always true. The children are built on
 * the first call to getPatternTerms and then cached, so later changes to the group's particles do
 * not show up in the result.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmWildcard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class GroupPatternTerm extends ParticlePatternTerm {
    protected SmModelGroup group;
    /**
     * Null until getPatternTerms first runs; after that it holds one term per particle, in the
     * order the group returns its particles.
     */
    private List patternTerms = null;

	public GroupPatternTerm(SmParticle partical, SmModelGroup group) {
		super(partical, group);
		this.group = group;
	}
	
	/**
	 * Compositor 0 makes isSeq true, 1 makes isChoice true and 2 makes isAll true; any other value
	 * makes all three false.
	 */
	public boolean isSeq() {
		if (group.getCompositor() == 0) {
			return true;
		}
		return false;
	}

	public boolean isChoice() {
		if (group.getCompositor() == 1) {
			return true;
		}
		return false;
	}

	public boolean isAll() {
		if (group.getCompositor() == 2) {
			return true;
		}
		return false;
	}

	public boolean isGroup() {
		return true;
	}
	
	public Iterator getPatternTerms() {
		if (patternTerms == null) {
			patternTerms = new ArrayList();
			Iterator sub = group.getParticles();
			while (sub.hasNext()) {
				SmParticle subParticle = (SmParticle) sub.next();
				SmParticleTerm subParticleTerm = subParticle.getTerm();
				// component types: 1 element, 2 attribute, 7 wildcard, 3 model group
				switch(subParticleTerm.getComponentType()) {
					case 1:
						patternTerms.add(new ElementPatternTerm(subParticle, (SmElement)subParticleTerm));
						break;
					case 2:
						patternTerms.add(new AttributePatternTerm(subParticle, (SmAttribute)subParticleTerm));
						break;
					case 7:
						patternTerms.add(new WildcardPatternTerm(subParticle, (SmWildcard)subParticleTerm));
						break;
					case 3:
						// A nested group becomes a GroupPatternTerm of its own, and that term
						// builds its children only on its own first getPatternTerms call.
						patternTerms.add(new GroupPatternTerm(subParticle, (SmModelGroup)subParticleTerm));
						break;
					default:
						// Any other component type ends the build with an unchecked exception that
						// carries no message.
						throw new RuntimeException();
				}
			}
		}
		return patternTerms.iterator();
	}

	public boolean matches(Object o) {
		return false;
	}

	public boolean intersects(PatternTerm t) {
		return false;
	}
}
