/*
 * Builds a particle from a term and its minimum and maximum occurrence counts; getCurrentTerm
 * reads the term as it is currently set.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableParticle extends MutableComponent, SmParticle {
    SmParticleTerm getCurrentTerm();
    void setMaxOccurrence(int maxOccurrence);
    void setMinOccurrence(int minOccurrence);
    void setTerm(SmParticleTerm particleTerm);
}
