/*
 * For a pair of left and right DOM elements, supplies the correlation matrix and the mapping
 * algorithm chosen to align them.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;
import com.tibco.xml.diff.MappingAlgorithm;

import org.w3c.dom.Element;

public interface DomMergeDirector {
    public CorrelationMatrix computeCorrelationMatrix(Element leftElt, Element rightElt);
    public MappingAlgorithm pickMappingAlgorithm(Element leftElt, Element rightElt);

}
