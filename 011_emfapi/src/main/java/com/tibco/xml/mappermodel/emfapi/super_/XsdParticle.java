/*
 * Wraps an EMF XSD particle as IParticle. It reports the unbounded marker as Integer.MAX_VALUE,
 * and it wraps the particle's term as an element, model group or wildcard adapter that is created
 * once and cached.
 */
package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.xmodel.schema.IParticle;
import com.tibco.xml.xmodel.schema.IParticleTerm;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDWildcard;

public class XsdParticle implements IParticle {
    private XSDParticle particle;
    private IParticleTerm cachedTerm;

    public XsdParticle(XSDParticle particle) {
        this.particle = particle;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IParticle#getMaxOccurrence()
     */
    public int getMaxOccurrence() {
        int i = particle.getMaxOccurs();
        // For example, maxOccurs="unbounded" arrives as -1 and is reported as Integer.MAX_VALUE,
        // so callers can compare counts without a special case.
        if (i == -1) {
            // unbounded
            return Integer.MAX_VALUE;
        }
        return i;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IParticle#getMinOccurrence()
     */
    public int getMinOccurrence() {
        return particle.getMinOccurs();
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IParticle#getTerm()
     */
    public IParticleTerm getTerm() {
        // The term is wrapped lazily, so repeated calls return the same adapter object.
        if (cachedTerm == null) {
            XSDTerm term = particle.getTerm();
            if (term instanceof XSDElementDeclaration) { 
                cachedTerm = new XsdElement((XSDElementDeclaration)term);
            } else if (term instanceof XSDModelGroup) {
                cachedTerm = new XsdModelGroup((XSDModelGroup)term);
            } else if (term instanceof XSDWildcard) {
                cachedTerm = new XsdWildcard((XSDWildcard)term);
            } else { //Some other type of term
                // Other term kinds return null without being cached, so the term is checked again
                // on every call.
                return null;
            }
        }
        return cachedTerm; 
    }
}
