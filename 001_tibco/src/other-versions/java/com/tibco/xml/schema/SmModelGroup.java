package com.tibco.xml.schema;

import com.tibco.util.regexpr.RegExpr2;

import java.util.Iterator;

/**
 * A model group of particles: a sequence, a choice or an all group.
 */
public interface SmModelGroup extends SmParticleTerm {
    
    /**
     * The term Contains and ordered sequence of particles.
     */
    static final public int SEQUENCE = 0;
    
    /**
     * The model group contains at most one of the contained particles.
     */
    static final public int CHOICE = 1;
    
    /**
     * The term must have each of the substructures once, but order is not specified.
     */
    static final public int ALL = 2;
    
    /**
     * @return Iterator of particles in this Model Group.
     */
    Iterator getParticles();
    
    /**
     * One of <code>SEQUENCE</code>, <code>CHOICE</code> or <code>ALL</code>
     */
    int getCompositor();
    
    /**
     * Returns the content model of this group as a RegExpr2 pattern.
     */
    RegExpr2 getContentModelRegExPattern();
}
