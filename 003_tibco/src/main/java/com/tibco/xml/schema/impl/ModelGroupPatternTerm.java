/*
 * Pattern term for a model group that does no matching of its own. matches and intersects always
 * return false, and the occurrence range is fixed at 1..1. getPatternTerms instead builds one
 * nested term per particle, choosing the wrapper class by the kind of the particle's term. The
 * list is cached for later calls and for toString. The compositor code decides whether the group
 * reads as sequence, choice or all.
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

/**
 * Pattern term wrapping a model group; its children become nested pattern terms.
 */
class ModelGroupPatternTerm extends ParticlePatternTerm {

    protected SmModelGroup modelGroup;
    private ArrayList patternTerms = null;
    /**
     * Constructor for ModelGroupPatternTerm
     *
     * @param modelGroup
     */
    public ModelGroupPatternTerm(SmModelGroup modelGroup) {
        // No particle is passed, so the occurrence bounds come from the overrides below rather
        // than from a particle.
        super(null, modelGroup);
        this.modelGroup = modelGroup;
    }

    // compositor 0: sequence
    public boolean isSeq() {
        return modelGroup.getCompositor() == 0;
    }

    // compositor 1: choice
    public boolean isChoice() {
        return modelGroup.getCompositor() == 1;
    }

    // compositor 2: all
    public boolean isAll() {
        return modelGroup.getCompositor() == 2;
    }

    public boolean isGroup() {
        return true;
    }

    /*
     * Lazily builds one pattern term per particle of the model group.
     */
    public Iterator getPatternTerms() {
        // The list is built on the first call only, so particles added to the model group later
        // are not reflected.
        if (patternTerms == null) {
            patternTerms = new ArrayList();
            for (Iterator i = modelGroup.getParticles(); i.hasNext();) {
                SmParticle particle = (SmParticle) i.next();
                SmParticleTerm term = particle.getTerm();
                // Nested model groups get a ModelGroupPatternTerm2 that keeps their particle. A
                // term of any other kind throws RuntimeException after patternTerms has been
                // assigned, so a later call returns the terms built before the failure.
                if (term instanceof SmElement)
                    patternTerms.add(new ElementPatternTerm(particle, (SmElement) term));
                else if (term instanceof SmAttribute)
                    patternTerms.add(new AttributePatternTerm(particle, (SmAttribute) term));
                else if (term instanceof SmModelGroup)
                    patternTerms.add(new ModelGroupPatternTerm2(particle, (SmModelGroup) term));
                else if (term instanceof SmWildcard)
                    patternTerms.add(new WildcardPatternTerm(particle, (SmWildcard) term));
                else throw new RuntimeException();
            }
        }
        return patternTerms.iterator();
    }

    public boolean matches(Object item) {
        return false;
    }

    public boolean intersects(PatternTerm term) {
        return false;
    }

    public int getMinOccurrence() {
        return 1;
    }

    public int getMaxOccurrence() {
        return 1;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Building the string triggers getPatternTerms, so calling toString fills the cache.
        sb.append("Group (").append(modelGroup.getName()).append("), terms:");
        for (Iterator i = getPatternTerms(); i.hasNext();) {
            sb.append(" ").append(i.next());
        }
        return sb.toString();
    }
}
