package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmPatternTerm;

/**
 * Pattern term for a particle whose term is an element.
 */
class ElementPatternTerm extends ParticlePatternTerm {


    public ElementPatternTerm(SmParticle particle, SmElement term) {
        super(particle, term);
    }

    /**
     * check must be an XmlNode. A node with a null declaration never enters the loop, so it does
     * not match.
     */
    public boolean matches(Object check) {
        SmElement el = (SmElement)((XmlNode)check).getDeclaration();
        return isInSubstitutionGroup(el);
    }

    /**
     * is potential, ie. any in its substitution group; or the actual same one
     * @param potential
     * @return true if matches
     */
    private boolean isInSubstitutionGroup(SmElement potential) {
        // Walks from the candidate up through its substitution group heads. A match is either the
        // same object or an equal expanded name.
        for (SmElement sub=potential; sub!=null; sub=sub.getSubstitutionGroup()) {
            if (sub==term || sub.getExpandedName().equals(term.getExpandedName())) {
                return true;
            }
        }
        return false;
    }

    public boolean intersects(PatternTerm with) {

        if(with instanceof SmPatternTerm) {
            SmPatternTerm other = (SmPatternTerm)with;
            if (other.isGroup()) return false;
            SmParticleTerm otherTerm = other.getParticleTerm();
            // Component type 1 is an element. Groups never intersect. Any other term, such as a
            // wildcard, is asked through with.intersects(this).
            if (otherTerm.getComponentType()==1) {
                return isInSubstitutionGroup((SmElement) otherTerm)
                        || substitutesFor((SmElement) term, (SmElement) otherTerm);
            }
        }
        return with.intersects(this);
    }

    /**
     * True if potential, or any head it substitutes for, is head or has its expanded name.
     */
    private static boolean substitutesFor(SmElement potential, SmElement head) {
        for (SmElement sub=potential; sub!=null; sub=sub.getSubstitutionGroup()) {
            if (sub==head || sub.getExpandedName().equals(head.getExpandedName())) {
                return true;
            }
        }
        return false;
    }

}
