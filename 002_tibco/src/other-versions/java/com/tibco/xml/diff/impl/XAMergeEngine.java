/*
 * Plugs schema-aware scoring into XmlMergeEngine. Both hooks forward to a private
 * SchemaDomMergeDirector, so children are scored by XANodeCorrelationMatrix and aligned by
 * whichever algorithm that director picks for the pair.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;
import com.tibco.xml.diff.MappingAlgorithm;

import org.w3c.dom.Element;

/**
 * Merge engine that delegates to a SchemaDomMergeDirector.
 */
public class XAMergeEngine extends XmlMergeEngine {
  
  /**
   * This field is assigned only after the XmlMergeEngine constructor returns, so the hooks below
   * must not run during that constructor.
   */
  private DomMergeDirector mergeDirector = new SchemaDomMergeDirector();

  public XAMergeEngine(String namespaceURI) {
    super(namespaceURI);
  }

  @Override
  public CorrelationMatrix getCorrelationMatrix(Element l, Element r) {
    return mergeDirector.computeCorrelationMatrix(l, r);
  }

  @Override
  public MappingAlgorithm getMappingAlgorithm(Element lE, Element rE) {
    return mergeDirector.pickMappingAlgorithm(lE, rE);
  }
}
