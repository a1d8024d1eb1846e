package com.tibco.xml.diff.impl;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A correlation matrix that matches elements by tag name and attributes.
 */
public class XINodeCorrelationMatrix extends XmlNodeCorrelationMatrix
{
  // Returns the similarity of left and right (0 for different tag names; 4 for
  // equal tag names, 8 for equal tag names and equal attributes)
  public int compareElements( Element left, Element right )
  {
    // getTagName gives the qualified name, so equal local names with different prefixes score 0.
    if( !left.getTagName().equals( right.getTagName() ) )
      return 0;

    AttributeComparison attributePairs = 
        new AttributeComparison( left, right );
    // Two elements without attributes count as all-equal and score 8.
    if( attributePairs.allNameValuePairsEqual() )
      return 8;

    return 4;
  }

  // Construct and size a correlation matrix
  XINodeCorrelationMatrix( NodeList left, NodeList right )
  {
    super( left, right );
  } 
}
