package com.tibco.xml.diff.impl;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A correlation matrix that scores elements by their names and by their
 * "name" and "ref" attributes.
 */
public class XANodeCorrelationMatrix extends XmlNodeCorrelationMatrix
{

    private boolean sameNameOnly = false;

    // Returns the similarity of left and right (0 for different names or
    // different name/ref attributes; 4 for equal names; 5 if a name/ref
    // attribute differs only in case; 6 if it is equal; 8 if all attributes
    // are equal)
    public int compareElements( Element left, Element right )
    {
        // Don't return a match if a strict compare is specified and the nodes 
        // are not similar.
        if ( sameNameOnly )
        {
            if ( ! DomMergeEngine.isElementSameName( left, right )) return 0;
        }
        // Otherwise require identical tag names
        else
        {
            // Without strict mode, only exact tag name equality passes.
            if ( ! left.getTagName().equals( right.getTagName() ) ) return 0;
        }
        
        int matchValue = 4;

        // Return a high correlation value if all the name/value pairs of node 
        // are equal. This a shortcut in the event that attributes are not used
        // to distinguish elements. This condition relies on both tag names 
        // being equal.
        CompareAttribute attributePairs = new CompareAttribute( left, right );
        // Checked before name and ref, so identical attributes score 8 even when a name attribute
        // is present.
        if ( attributePairs.allNameValuePairsEqual() ) return 8;

        int attrStatus;

        // Look for a name attribute match
        attrStatus = attributePairs.compareAttribute("name");
        // A case-only name difference keeps going, so a matching ref can still raise the score to
        // 6. A different name ends at 0 without looking at ref.
        switch( attrStatus )
        {
            case 0: return 6;                // equal
            case 1: matchValue = 5; break;   // differs only in case
            case 2: return 0;                // different
            case 3: break;                   // missing
            // Any other status is treated as a programming error.
            default: throw new RuntimeException();
        }

        // Look for a ref attribute match
        attrStatus = attributePairs.compareAttribute("ref");
        switch( attrStatus )
        {
            case 0: return 6;                // equal
            case 1: matchValue = 5; break;   // differs only in case
            case 2: return 0;                // different
            case 3: break;                   // missing
            default: throw new RuntimeException();
        }
        
        // No decisive attribute, so return the name-based score
        return matchValue;
    }
    
    // Construct and size a correlation matrix
    XANodeCorrelationMatrix( NodeList leftNodes, NodeList rightNodes )
    {
        super( leftNodes, rightNodes );
        // Non-strict mode compares exact tag names.
        sameNameOnly = false;
    }
    
    XANodeCorrelationMatrix( NodeList leftNodes, NodeList rightNodes, boolean strict )
    {
        super( leftNodes, rightNodes );
        sameNameOnly = strict;
    }

}
