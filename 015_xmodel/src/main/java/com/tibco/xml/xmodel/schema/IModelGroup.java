/*
 * Two accessors: the compositor code and the member particles, returned as an ArrayList.
 */
package com.tibco.xml.xmodel.schema;

import java.util.ArrayList;

/**
 * A model group; the compositor is 0 for a sequence, 1 for a choice and 2 for all.
 */
public interface IModelGroup extends IParticleTerm {

    int getCompositor();

    ArrayList<IParticle> getParticles();
}
