/*
 * Decides how the children of two schema elements are scored and aligned. computeCorrelationMatrix
 * scores every child of the left element against every child of the right one with a
 * name-sensitive XANodeCorrelationMatrix. pickMappingAlgorithm chooses an order-preserving
 * alignment for every element except one whose left tag ends in "schema", which gets an
 * order-independent alignment.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;
import com.tibco.xml.diff.MappingAlgorithm;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SchemaDomMergeDirector implements DomMergeDirector {

  // Calculate element correlation scores
  public CorrelationMatrix computeCorrelationMatrix(Element lE, Element rE) {
    if (lE == null || rE == null) {
      throw new RuntimeException();
    }
    // getChildNodes returns all child nodes, so rows and columns include text and comment nodes as
    // well as elements.
    NodeList lc = lE.getChildNodes();
    NodeList rc = rE.getChildNodes();
    return new XANodeCorrelationMatrix(lc, rc, true);
  }

  public MappingAlgorithm pickMappingAlgorithm(Element lE, Element rE) {
    if (lE == null || rE == null) {
      throw new RuntimeException();
    }
    if (isSequence(lE, rE)) {
      return new ContiguousMatchPreferenceAlgorithm(2);
    }
    else {
      return new OrderIndependentMappingAlgorithm();
    }
  }

  /**
   * Only the left tag is inspected, and the result is false only for tags ending in "schema", so a
   * sequence or any other tag takes the contiguous path.
   */
  private static boolean isSequence(Element l, Element r) {
    String ltag = l.getTagName(); // xsd:<type>
    if (ltag.endsWith("schema")) {
      return false;
    }
    else if (ltag.endsWith("sequence")) {
      return true;
    }
    else {
      return true;
    }
  }
}
