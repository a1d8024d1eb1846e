package com.tibco.xml.schema;

import com.tibco.util.regexpr.RegExPattern;

import java.util.Iterator;

/**
 * A (non-attribute) model group.
 */
public interface SmModelGroup extends SmParticleTerm {

    /** @see #getCompositor */
    public static final int SEQUENCE = 0;

    /** @see #getCompositor */
    public static final int CHOICE = 1;

    /** @see #getCompositor */
    public static final int ALL = 2;

    
    
    /**
     * Get the iterator of particles - SmParticle and SmModelGroups.
     * The groups can only be on choice and sequences, not on modelgroups
     *
     * @return an Iterator of SmParticle and SmModelGroup objects
     */
    public Iterator getParticles();

    /**
     * @return compositor - one of ALL, CHOICE, SEQUENCE
     */
    public int getCompositor ();


    /**
     * @return regex pattern or null if not saved in schema.
     * See addUnknown policy used in parse.
     */
    public RegExPattern getContentModelRegExPattern ();


} // SmModelGroup
