/*
 * Scores element pairs by tag name and attributes only: different tags give 0, the same tag with
 * identical attribute names and values gives 8, and the same tag otherwise gives 4.
 */
package com.tibco.xml.diff.impl;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XINodeCorrelationMatrix extends XmlNodeCorrelationMatrix {

  /**
   * Constructor.
   */
  XINodeCorrelationMatrix(NodeList l, NodeList r) {
    super(l,r);
  }

  /**
   * @return the correlation score.
   */
  @Override
  public int compareElements(Element l, Element r) {
    if (!l.getTagName().equals(r.getTagName())) {
      return 0;
    } else {
      XmlAttributeCompare comparer = new XmlAttributeCompare(l, r);
      if (comparer.allNameValuePairsEqual()) {
        return 8;
      }
      int elementValuePoints = 4;
      return elementValuePoints;
    }
  }
}
