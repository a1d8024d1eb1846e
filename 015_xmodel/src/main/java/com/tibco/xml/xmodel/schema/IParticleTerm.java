package com.tibco.xml.xmodel.schema;

/**
 * A schema component that can stand in a particle: an element, a wildcard or a model group.
 */
public interface IParticleTerm {

    /** The schema error of this component, or null. */
    String getErrorMessage();

    /** The object that identifies this component across wrappers, or null. */
    Object getIdentityTerm();
}
