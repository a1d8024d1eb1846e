/*
 * Wraps a schema model group as a pattern term. The compositor code tells whether the group is a
 * sequence, choice or all. getPatternTerms builds the group's child terms on first use: each
 * particle becomes an element, attribute, nested group or wildcard term by the kind of its term,
 * and the list is cached. The group itself matches no instance, intersects nothing and occurs
 * exactly once. Its string form lists the child terms.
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
 * Pattern term to represent a ModelGroup.
 */
class ModelGroupPattern extends ParticlePatternTerm {
    /**
     * The wrapped group, also passed to the superclass as the term; must not be null, since every
     * method here dereferences it.
     */
    protected SmModelGroup modelGroup;

    /**
     * Create and initialize a ModelGroupPattern.<p>
     *   <code>model</code> must not be null.
     */
    public ModelGroupPattern(SmModelGroup model) {
        // No particle wraps this group, so the particle slot is null and the model group itself is
        // the term.
        super(null, model);
        this.modelGroup = model;
    }

    /**
     * The pattern terms of the group's particles, created lazily.
     */
    private ArrayList patternTerms = null;

    /**
     * Compositor codes are 0 for sequence, 1 for choice and 2 for all; any other code makes all
     * three tests false.
     */
    public boolean isSeq() {
        return (modelGroup.getCompositor() == 0);
    }

    public boolean isChoice() {
        return (modelGroup.getCompositor() == 1);
    }

    public boolean isAll() {
        return (modelGroup.getCompositor() == 2);
    }

    /**
     * Always true, which AttributePatternTerm.intersects uses to rule out any overlap with a
     * group.
     */
    public boolean isGroup() {
       return true;
    }

    public Iterator getPatternTerms() {
        // Built once and cached, so particles added to the group after the first call are not
        // seen.
        if (patternTerms == null) {
            patternTerms = new ArrayList();
            for (Iterator i = modelGroup.getParticles(); i.hasNext();) {
                SmParticle particle = (SmParticle)i.next();
                SmParticleTerm term = particle.getTerm();
                // The term's kind picks the wrapper class; a term of any other kind throws a
                // RuntimeException without a message.
                if (term instanceof SmElement)
                    patternTerms.add(new ElementPatternTerm(particle, (SmElement)term));
                else if (term instanceof SmAttribute)
                    patternTerms.add(new AttributePatternTerm(particle, (SmAttribute)term));
                else if (term instanceof SmModelGroup)
                    patternTerms.add(new GroupPatternTerm(particle, (SmModelGroup)term));
                else if (term instanceof SmWildcard)
                    patternTerms.add(new WildcardPatternTerm(particle, (SmWildcard)term));
                else
                    throw new RuntimeException();
            }
        }
        // Each call returns a new iterator over the same cached list.
        return patternTerms.iterator();
    }

    /**
     * Returns false for every instance passed in.
     */
    public boolean matches(Object inst) {
        return false;
    }

    public boolean intersects(PatternTerm pt2) {
        return false;
    }

    /**
     * Min and max are both fixed at 1, whatever the group's contents.
     */
    public int getMinOccurrence() {
        return 1;
    }

    public int getMaxOccurrence() {
        return 1;
    }

    /**
     * For example, a group named g with one element term gives "Group (g), terms: " followed by
     * that term's own text; this call also builds the cache if it is still empty.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Group ("+modelGroup.getName()+"), terms:");
        for (Iterator i = getPatternTerms(); i.hasNext();)
            sb.append(" " + i.next());
        return sb.toString();
    }
}
