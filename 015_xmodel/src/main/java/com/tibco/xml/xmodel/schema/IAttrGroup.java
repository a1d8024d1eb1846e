/*
 * Single accessor that returns the particles as a concrete ArrayList rather than a List.
 */
package com.tibco.xml.xmodel.schema;

import java.util.ArrayList;

/**
 * The attributes of a complex type, each as a particle whose term is an attribute or wildcard.
 */
public interface IAttrGroup extends IParticleTerm {

    ArrayList<IParticle> getParticles();
}
