package com.tibco.xml.diff.impl;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XANodeCorrelationMatrix extends XmlNodeCorrelationMatrix {
  
  /**
   * Constructor.
   */
  XANodeCorrelationMatrix(NodeList l, NodeList r) {
    super(l,r);
    useSameName = false;
  }
  
  XANodeCorrelationMatrix(NodeList l, NodeList r, boolean useSameName) {
    super(l,r);
    this.useSameName = useSameName;
  }

  /**
   * Score two elements by tag, attributes and their "name" and "ref" attributes.
   * @return the correlation score.
   */
  @Override
  public int compareElements(Element lElement, Element rElement) {
    // Elements that fail the tag check (or, with useSameName, the same-name check) score 0 before
    // attributes are examined.
    if (!useSameName) {
      if (!lElement.getTagName().equals(rElement.getTagName())) {
        return 0;
      }
    } else {
      if (!DomMergeEngine.isElementSameName(lElement, rElement)) {
        return 0;
      }
    }
    CompareAttribute comparer = new CompareAttribute(lElement, rElement);
    if (comparer.allNameValuePairsEqual()) {
      // 8 for identical attributes ranks above any name or ref result, which is at most 6.
      return 8;
    }
    // Not all attributes match.
    // Check for element match with same name or ref attributes.
    int elementValuePoints = 4;
    // Name code 0 returns 6, code 1 raises the score to 5, code 2 rules out a match, and code 3
    // keeps 4.
    switch (comparer.compareAttribute("name")) {
    case 0:
      return 6;
    case 1:
      elementValuePoints = 5;
      break;
    case 3:
      break;
    case 2:
      return 0;
    default:
      throw new RuntimeException();
    }
    // "ref" is scored the same way. For example, name code 3 with ref code 1 gives 5, and both
    // code 3 give 4.
    switch (comparer.compareAttribute("ref")) {
    case 0:
      return 6;
    case 1:
      elementValuePoints = 5;
      break;
    case 3:
      break;
    case 2:
      return 0;
    default:
      throw new RuntimeException();
    }
    return elementValuePoints;
  }

  private boolean useSameName = false;
}
