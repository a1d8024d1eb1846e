/*
 * Counts and ranks a node among the children of its parent. Each method clones the cursor so the
 * caller's position is left untouched. The clone moves to the parent, then steps from the first
 * child through each following sibling, applying either an XmlNodeTest or a direct comparison of
 * kind and name. getPosition(cursor) builds a test from the node's kind and hands it to
 * getPosition(test, cursor). Document nodes are rejected up front because they have no parent to
 * count within.
 */
package com.tibco.xml.data.cursor.impl;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.xpath.pattern.filter.NameNodeKindXmlNodeTest;
import com.tibco.xml.xpath.pattern.filter.NodeKindXmlNodeTest;

/**
 * Calculates the position of a node among its siblings.
 *
 */
public class XmlCursorPositionCalculator {
	
    /**
     * Counts how many children of the cursor's parent pass the test, the node itself included if
     * it matches. For example, if the parent has children a, b, a and the test is a name test for
     * a, the result is 2.
     */
    public static int getSize(XmlNodeTest test, XmlCursor cursor) {
        if (cursor == null) {
            throw new IllegalArgumentException("node is null.");
        }
        final XmlNodeKind senseNodeKind = cursor.getNodeKind();
        if (senseNodeKind == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }
        
        // Walking a clone keeps the caller's cursor on its node, so a caller can keep using it
        // after the count.
        XmlCursor senseParent = (XmlCursor) cursor.clone();
        boolean moveToParent = senseParent.moveToParent();
        if (!moveToParent) {
            throw new RuntimeException();
        }
        
        int nodesOfKind = 0;
        boolean moveToFirstChild = senseParent.moveToFirstChild();
        if (moveToFirstChild == false) {
            throw new RuntimeException();
        }
        // moveToFirstChild has already landed on the first child, so the do-while tests that child
        // before advancing to its siblings.
        do {
            if (test.matches(senseParent)) {
                ++nodesOfKind;
            }
        } while (senseParent.moveToFollowingSibling());
        return nodesOfKind;
    }
	
    /**
     * Returns the node's 1-based rank among the siblings that pass the test. With children a, b,
     * a, the cursor on the second a and a test for a, the counter becomes 1 at the first a, skips
     * b, reaches 2 at the second a where equals holds, and returns 2.
     */
    public static int getPosition(XmlNodeTest test, XmlCursor cursor) 
        throws UnsupportedOperationException {
        if (cursor == null) {
            throw new IllegalArgumentException("node is null.");
        }
        final XmlNodeKind senseNodeKind = cursor.getNodeKind();
        if (senseNodeKind == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the document root node.");
        }
        
        // The node must pass its own test, otherwise the walk would never count it and could not
        // return its rank.
        if (!test.matches(cursor)) {
            throw new IllegalArgumentException();
        }
        
        XmlCursor senseParent = (XmlCursor) cursor.clone();
        boolean moveToParent = senseParent.moveToParent();
        if (!moveToParent) {
            throw new RuntimeException();
        }
        
        int nodesOfKind = 0;
        boolean moveToFirstChild = senseParent.moveToFirstChild();
        if (moveToFirstChild) {
            do {
                if (test.matches(senseParent)) {
                    ++nodesOfKind;
                    // Equality is checked only after incrementing, so the returned count includes
                    // the node itself.
                    if (senseParent.equals(cursor)) {
                        return nodesOfKind;
                    }
                }
            } while (senseParent.moveToFollowingSibling());
            // Reached only when the walk runs out of siblings without meeting a node equal to the
            // cursor.
            throw new RuntimeException("nodeKind=" + senseNodeKind.toString());
        }
        throw new RuntimeException();
    }

    /**
     * Chooses the test from the node's kind. Elements, attributes, namespaces and processing
     * instructions are matched by kind and name, so an element is ranked only among same-named
     * siblings. Any other kind, such as text or comment, is ranked among all siblings of that
     * kind.
     */
    public static int getPosition(
            XmlCursor cursor) {
        if (cursor == null) {
            throw new IllegalArgumentException("node is null.");
        }
        XmlNodeKind senseNodeKind = cursor.getNodeKind();
        if (senseNodeKind == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }
		if (senseNodeKind == XmlNodeKind.ELEMENT) {
            XmlNodeTest test = new NameNodeKindXmlNodeTest(cursor.getName(), senseNodeKind);
			return XmlCursorPositionCalculator.getPosition(test, cursor);
		}
		if (senseNodeKind == XmlNodeKind.ATTRIBUTE) {
            XmlNodeTest test = new NameNodeKindXmlNodeTest(cursor.getName(), senseNodeKind);
			return XmlCursorPositionCalculator.getPosition(test, cursor);
		}
		if (senseNodeKind == XmlNodeKind.NAMESPACE) {
            XmlNodeTest test = new NameNodeKindXmlNodeTest(cursor.getName(), senseNodeKind);
			return XmlCursorPositionCalculator.getPosition(test, cursor);
		}
		if (senseNodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            XmlNodeTest test = new NameNodeKindXmlNodeTest(cursor.getName(), senseNodeKind);
			return XmlCursorPositionCalculator.getPosition(test, cursor);
		}
        XmlNodeTest test = NodeKindXmlNodeTest.lookup(senseNodeKind);
		return XmlCursorPositionCalculator.getPosition(test, cursor);
	}
    
    /**
     * Counts siblings of the same kind, plus the same name for named kinds, including the node
     * itself. Attributes return 1 without any walk. For children <x/>, text, <x/>, <y/>, a cursor
     * on either x gives 2 and a cursor on the text gives 1.
     */
    public static int getDegeneracy(XmlCursor cursor) {
        if (cursor == null) {
            throw new IllegalArgumentException("node is null.");
        }
        XmlNodeKind senseNodeKind = cursor.getNodeKind();
		if (senseNodeKind == XmlNodeKind.ATTRIBUTE) {
			return 1;
		}
        if (senseNodeKind == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }
        
        XmlCursor senseParent = (XmlCursor) cursor.clone();
        boolean moveToParent = senseParent.moveToParent();
        if (!moveToParent) {
            throw new RuntimeException();
        }
        
        int degeneracy = 0;
        for (boolean moveToFirstChild = senseParent.moveToFirstChild(); 
                moveToFirstChild; 
                moveToFirstChild = senseParent.moveToFollowingSibling()) {
            XmlNodeKind childNodeKind = senseParent.getNodeKind();
            if (childNodeKind == cursor.getNodeKind()) {
                // Kinds without a name match on kind alone, so every text sibling counts for a
                // text node.
                if (childNodeKind.hasName()) {
                    if (senseParent.getName().equals(cursor.getName())) {
                        ++ degeneracy;
                    }
                } else {
                    ++ degeneracy;
                }
            }
        }
        return degeneracy;
    }

}
