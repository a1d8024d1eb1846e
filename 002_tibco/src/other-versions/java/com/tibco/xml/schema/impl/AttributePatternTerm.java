/*
 * Pattern term for one attribute declaration. It decides whether a node matches the declaration
 * and whether it overlaps another term. Both tests accept the same declaration object or an equal
 * expanded name.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmPatternTerm;

/**
 * PatternTerm for a particle whose term is an attribute declaration.
 */
class AttributePatternTerm extends ParticlePatternTerm {
    public AttributePatternTerm(SmParticle particle, SmAttribute term) {
        super(particle, term);
    }

    public boolean matches(Object inst) {
        // The instance must be an XmlNode whose declaration is null or an SmAttribute, or the cast
        // throws ClassCastException.
        XmlNode node = (XmlNode)inst;
        SmAttribute attr = (SmAttribute)node.getDeclaration();
        if (attr!=null) {
            // Two different declarations with equal expanded names also count as a match.
            if (term==attr || namesEqual(attr.getExpandedName(), term.getExpandedName())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean intersects(PatternTerm pt2) {
        if (pt2 instanceof SmPatternTerm) {
            SmPatternTerm otherPatTerm=(SmPatternTerm)pt2;
            // A group never overlaps an attribute term.
            if (otherPatTerm.isGroup()) {
                return false;
            }
            // Compared with the other term's particle term, either as the same object or by
            // expanded name.
            SmParticleTerm otherParticle = otherPatTerm.getParticleTerm();
            return term==otherParticle || namesEqual(otherParticle.getExpandedName(), term.getExpandedName());
        } else {
            // Let the other term decide
            return pt2.intersects(this);
        }

    }

}
