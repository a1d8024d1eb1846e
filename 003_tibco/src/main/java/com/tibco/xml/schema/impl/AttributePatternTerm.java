/*
 * Matches XML nodes and other pattern terms against the attribute declaration held in the
 * inherited term field. A node matches when its declaration is that same attribute object or has
 * an equal expanded name. Intersection with another schema term uses the same identity-or-name
 * test, and other terms are asked to decide the intersection themselves.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmPatternTerm;

/**
 * Pattern term wrapping an attribute declaration.
 */
class AttributePatternTerm extends ParticlePatternTerm {
    /**
     * Constructor for AttributePatternTerm
     *
     */
    public AttributePatternTerm(SmParticle particle, SmAttribute attribute) {
        super(particle, attribute);
    }

    public boolean matches(Object candidate) {
    	// A candidate that is not an XmlNode, or whose declaration is not an SmAttribute, raises
    	// ClassCastException.
    	XmlNode item = (XmlNode) candidate;
        SmAttribute candidateAttribute = (SmAttribute) item.getDeclaration();
        if (candidateAttribute != null) {
            // The identity test comes first, so the name comparison runs only for distinct
            // declaration objects.
            if (term == candidateAttribute || namesEqual(candidateAttribute.getExpandedName(), term.getExpandedName())) {
                return true;
            }
        }
        return false;
    }

    public boolean intersects(PatternTerm term) {
        if (term instanceof SmPatternTerm) {
           SmPatternTerm smTerm = (SmPatternTerm) term;
           // A group term never intersects a single attribute term.
           if (smTerm.isGroup()) {
               return false;
           } else {
               SmParticleTerm matchTerm = smTerm.getParticleTerm();
               return (this.term == matchTerm || namesEqual(matchTerm.getExpandedName(), this.term.getExpandedName()));
           }
        } else {
            return term.intersects(this);
        }
    }
}
