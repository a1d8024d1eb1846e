/*
 * Fills XmlMergeEngine's two hooks with tag-and-attribute scoring of child nodes through
 * XINodeCorrelationMatrix. Alignment always uses ContiguousMatchPreferenceAlgorithm with argument
 * 2, whatever elements are compared.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;
import com.tibco.xml.diff.MappingAlgorithm;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Simple merge engine comparing elements by tag name and attributes.
 */
public class XIMergeEngine extends XmlMergeEngine {

  public XIMergeEngine(String namespaceURI) {
    super(namespaceURI);
  }

  @Override
  public CorrelationMatrix getCorrelationMatrix(Element l, Element r) {
    // Null elements are rejected up front with an unchecked RuntimeException.
    if (l == null || r == null) {
      throw new RuntimeException();
    }
    NodeList lc = l.getChildNodes();
    NodeList rc = r.getChildNodes();
    return new XINodeCorrelationMatrix(lc, rc);
  }

  @Override
  public MappingAlgorithm getMappingAlgorithm(Element lE, Element rE) {
    return new ContiguousMatchPreferenceAlgorithm(2);
  }
}
