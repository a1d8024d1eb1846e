/*
 * Pattern term for an element particle. A node or another term also matches when its element
 * reaches this term by following substitution group heads.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmPatternTerm;
import com.tibco.xml.tns.TnsComponent;

class ParticleElementPatternTerm extends ParticlePatternTerm {
    public ParticleElementPatternTerm(SmParticle particle, SmElement element) {
        super(particle, element);
    }

    public boolean matches(Object data) {
        SmElement element = (SmElement)((XmlNode)data).getDeclaration();
        return matchesElement(element);
    }

    // Walks up the substitution group chain looking for this term.
    private boolean matchesElement(SmElement element) {
        // Each step compares by identity or by expanded name, then moves to the element's
        // substitution group head until that is null. Example: if B's head is A and A is this
        // term, B matches on the second step.
        for (; element != null; element = element.getSubstitutionGroup()) {
            if (element == this.term || element.getExpandedName().equals(this.term.getExpandedName())) {
                return true;
            }
        }
        return false;
    }

    public boolean intersects(PatternTerm patternTerm) {
        if (patternTerm instanceof SmPatternTerm) {
            SmPatternTerm pt = (SmPatternTerm)patternTerm;
            if (pt.isGroup()) {
                return false;
            }
            TnsComponent term = pt.getParticleTerm();
            // Only a term with type code 1 is cast to SmElement and checked through the chain.
            // Other single terms fall through to the reversed call below.
            if (term.getComponentType() == 1) {
                return matchesElement((SmElement)term);
            }
        }
        // Terms that are not schema pattern terms, and schema terms that are not elements, are
        // handled by asking the other term.
        return patternTerm.intersects(this);
    }
}
