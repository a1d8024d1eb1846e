package com.tibco.xml.schema;

/**
 * A wrapper for some particle-thing like a <a Top Level> Element, 
 * Model Group or Any particle.
 *
 */
public interface SmParticle extends SmComponent {
    /**
     * max occurrence of this particle is "unbounded"
     */
    public static final int UNBOUNDED = Integer.MAX_VALUE;
    

    /**
     * @return min occurrence of this particle
     */
    public int getMinOccurrence ();

    /**
     * @return max occurrence of this particle
     */
    public int getMaxOccurrence ();

    /**
     * @return the term which is contained in this particle.
     */
    public SmParticleTerm getTerm ();

    

} // SmParticle
