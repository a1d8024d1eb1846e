package com.tibco.xml.xmodel.schema;

/**
 * An element or attribute wildcard.
 */
public interface IWildcard extends IParticleTerm {

    /** 0 for lax, 1 for strict, 2 for skip, -1 when unknown. */
    int getProcessContents();

    /** Whether a name in this namespace is allowed. */
    boolean matches(String namespace);
}
