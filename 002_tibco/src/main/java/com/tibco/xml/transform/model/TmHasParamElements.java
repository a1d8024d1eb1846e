package com.tibco.xml.transform.model;

/**
 * Model of a model element that contains param elements.
 * 
 */
public interface TmHasParamElements {
    /**
     * Used by TmFunction, whose parameters come from these param elements.
     */
    TmParamList getParamList();
}
