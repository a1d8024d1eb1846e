/*
 * Gives XPath pattern evaluation its focus: the context item it was built with, plus that item's
 * position and size among siblings that pass the node test. Position and size are worked out
 * lazily, each on its first request, and then cached in their own field. A node item is wrapped in
 * a cursor first, and a cursor item is used directly. An atomic value gets an
 * IllegalStateException and any other item a bare RuntimeException.
 */
package com.tibco.xml.xpath.pattern;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.impl.XmlCursorPositions;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Focus for XPath Patterns
 *
 */
public class PatternFocus implements ExprFocus {

    /**
     * Sentinel meaning "not computed yet" for both caches. A computed value that is itself -1
     * would be recomputed on every call.
     */
    private static final int UNSET = -1;

    private final XmlNodeTest nodeTest;

    private final XmlItem contextItem;

    /**
     * Package-private and mutable: it starts UNSET and is filled by the first getContextPosition
     * call.
     */
    int cachedPosition;

    int cachedSize;

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprFocus#getContextItem()
     */
    public XmlItem getContextItem() {
        return contextItem;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprFocus#getContextPosition()
     */
    public int getContextPosition() {
        // The position is computed at most once per focus unless the result equals UNSET.
        if (cachedPosition == UNSET) {
            if (contextItem instanceof XiNode) {
                XiNode node = (XiNode) contextItem;
                // Wrapping the node in a cursor lets the same cursor-based helper serve both node
                // and cursor items.
                XmlCursor cursor = new XmlCursor4XiNode(node);
                cachedPosition = XmlCursorPositions.indexAmongMatches(nodeTest, cursor);
            } else if (contextItem instanceof XmlCursor) {
                XmlCursor cursor = (XmlCursor) contextItem;
                try {
                    cachedPosition = XmlCursorPositions.indexAmongMatches(nodeTest, cursor);
                } catch (UnsupportedOperationException e) {
                    // fall back to the cursor's own position
                    cachedPosition = cursor.getPosition();
                }
            } else if (contextItem instanceof XmlAtomicValue) {
                // An atomic value has no siblings, so it has no position.
                throw new IllegalStateException();
            } else {
                throw new RuntimeException();
            }
        }
        return cachedPosition;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprFocus#getContextSize()
     */
    public int getContextSize() {
        // Sizing has no fallback like the one for position, so an UnsupportedOperationException
        // from a cursor reaches the caller.
        if (cachedSize == UNSET) {
            if (contextItem instanceof XiNode) {
                XiNode node = (XiNode) contextItem;
                XmlCursor cursor = new XmlCursor4XiNode(node);
                cachedSize = XmlCursorPositions.countMatchingSiblings(nodeTest, cursor);
            } else if (contextItem instanceof XmlCursor) {
                XmlCursor cursor = (XmlCursor) contextItem;
                cachedSize = XmlCursorPositions.countMatchingSiblings(nodeTest, cursor);
            } else if (contextItem instanceof XmlAtomicValue) {
                throw new IllegalStateException();
            } else {
                throw new RuntimeException();
            }
        }
        return cachedSize;
    }

    /**
     * @param nodeTest Node test used to compute the context position and size.
     * @param contextItem Current context item.
     */
    public PatternFocus(XmlNodeTest nodeTest, XmlItem contextItem) {
        this.nodeTest = nodeTest;
        this.contextItem = contextItem;
        // Both caches start unset, so the first call to each getter does the computation.
        cachedPosition = UNSET;
        cachedSize = UNSET;
    }
}
