/*
 * Three accessors; min and max occurrence come back as plain ints.
 */
package com.tibco.xml.xmodel.schema;

/**
 * A term with its occurrence bounds; a max of -1 means unbounded.
 */
public interface IParticle {

    IParticleTerm getTerm();

    int getMinOccurrence();

    int getMaxOccurrence();
}
