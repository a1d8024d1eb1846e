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

class ModelGroupPatternTerm extends ParticlePatternTerm {
    public ModelGroupPatternTerm(SmModelGroup group) {
        // No particle is passed for the group itself; only the group is wrapped.
        super(null, group);
        m_group = group;
    }
    
    protected SmModelGroup m_group;

    /**
     * @return patternTerm is a sequence of patterns
     */
    public boolean isSeq() {
        // Compositor values map as 0 = sequence, 1 = choice, 2 = all.
        return m_group.getCompositor() == 0;
    }

    /**
     * @return patternTerm is a choice of patterns.
     */
    public boolean isChoice() {
        return m_group.getCompositor() == 1;
    }

    /**
     * @return patternTerm is a conjunction of patterns.
     */
    public boolean isAll() {
        return m_group.getCompositor() == 2;
    }

    /**
     * @return I am a group
     */
    public boolean isGroup() {
        return true;
    }

    /**
     * If this pattern is a group, return atomic-level patternTerms for the components of the group.
     */
    public Iterator getPatternTerms() {
        // The child terms are built on the first call and cached. Particles added to the group
        // later are not seen.
        if (patternTerms == null) {
	        patternTerms = new ArrayList();
	        for (Iterator it = m_group.getParticles(); it.hasNext();) {
	        	SmParticle particle = (SmParticle)it.next();
	        	SmParticleTerm term = particle.getTerm();
	        	// Each particle is wrapped by the kind of its term. A term of any other kind
	        	// throws.
	        	if (term instanceof SmElement) {
	        		patternTerms.add(new ParticleElementPatternTerm(particle,(SmElement)term));
	        	} else if (term instanceof SmAttribute) {
	        		patternTerms.add(new ParticleAttributePatternTerm(particle,(SmAttribute)term));
	        	} else if (term instanceof SmModelGroup) {
	        		patternTerms.add(new ParticleModelGroupPatternTerm(particle,(SmModelGroup)term));
	        	} else if (term instanceof SmWildcard) {
	        		patternTerms.add(new ParticleWildcardPatternTerm(particle,(SmWildcard)term));
	        	} else {
	        		throw new RuntimeException();
	        	}
	        }
        }
        return patternTerms.iterator();
    }

    /**
     * Group patterns do not match data objects; always returns false.
     */
    public boolean matches(Object data) { return false; }

    /**
     * Group patterns do not intersect other terms; always returns false.
     */
    public boolean intersects(PatternTerm arg) { return false; }

    /**
     * This group term itself always counts as exactly one occurrence.
     */
    public int getMinOccurrence() { return 1; }
    public int getMaxOccurrence() { return 1; }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Group ("+m_group.getName()+"), terms:");
        // Building the string also fills the child-term cache.
        for (Iterator i = getPatternTerms(); i.hasNext();) {
            sb.append(" ");
            sb.append(i.next());
        }
        return sb.toString();
    }
    
    private ArrayList patternTerms = null;
}
