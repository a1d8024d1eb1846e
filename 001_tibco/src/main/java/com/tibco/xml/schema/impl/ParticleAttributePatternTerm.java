/*
 * Pattern term for an attribute particle. It matches data nodes and other pattern terms either by
 * identical declaration or by equal expanded name.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmPatternTerm;
import com.tibco.xml.tns.TnsComponent;

class ParticleAttributePatternTerm extends ParticlePatternTerm {
    public ParticleAttributePatternTerm(SmParticle particle, SmAttribute attribute) {
        super(particle, attribute);
    }

    public boolean matches(Object data) {
        SmAttribute attr = (SmAttribute)((XmlNode)data).getDeclaration();
        if (attr != null) {
            // Identity is tried first, so two distinct declarations that share an expanded name
            // still match. A node without a declaration never matches.
            return attr == this.term || namesEqual(attr.getExpandedName(),this.term.getExpandedName());
        } else {
            return false;
        }
    }

    public boolean intersects(PatternTerm patternTerm) {
        if (patternTerm instanceof SmPatternTerm) {
            SmPatternTerm pt = (SmPatternTerm)patternTerm;
            // Group terms are never treated as overlapping an attribute term.
            if (pt.isGroup()) {
                return false;
            }
            TnsComponent term = pt.getParticleTerm();
            return this.term == term || namesEqual(term.getExpandedName(),this.term.getExpandedName());
        } else {
            // For a term that is not a schema pattern term, the question is reversed so that the
            // other implementation decides.
            return patternTerm.intersects(this);
        }
    }
}
