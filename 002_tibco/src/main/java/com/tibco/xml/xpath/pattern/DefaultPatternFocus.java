/*
 * Supplies the expression focus (context item, position and size) for an item being matched
 * against a pattern. The position and size are counted by XmlCursorPositionCalculator against the
 * node test. Each is computed on its first request and cached in its own field. XiNode items are
 * wrapped in a fresh cursor, while cursor items are passed directly.
 */
package com.tibco.xml.xpath.pattern;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.impl.XmlCursorPositionCalculator;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Focus is the specific location of the node inside the pattern document.
 */
public class DefaultPatternFocus implements ExprFocus {

    /**
     * Node test that the position and size are counted against; it is handed unchanged to every
     * calculator call.
     */
    private final XmlNodeTest nodeTest;

    private final XmlItem contextItem;
    
    /**
     * Package-private cache for the position; holds UNCOMPUTED until getContextPosition first
     * succeeds.
     */
    int cachedPosition;
    
    int cachedSize;
    
    /**
     * Sentinel for a cache not yet filled; a computed result equal to -1 would look uncomputed and
     * be recomputed on the next call.
     */
    private static final int UNCOMPUTED = -1;

    public DefaultPatternFocus(XmlNodeTest nodeTest, XmlItem contextItem) {
        this.nodeTest = nodeTest;
        this.contextItem = contextItem;
        this.cachedPosition = UNCOMPUTED;
        this.cachedSize = UNCOMPUTED;
    }

    public XmlItem getContextItem() {
        return contextItem;
    }

    public int getContextPosition() {
        if (cachedPosition == UNCOMPUTED) {
            if (contextItem instanceof XiNode) {
                XmlCursor4XiNode c = new XmlCursor4XiNode((XiNode) contextItem);
                cachedPosition = XmlCursorPositionCalculator.getPosition(nodeTest, c);
            }
            else if (contextItem instanceof XmlCursor) {
                XmlCursor c = (XmlCursor) contextItem;
                try {
                    cachedPosition = XmlCursorPositionCalculator.getPosition(nodeTest, c);
                }
                catch (UnsupportedOperationException ex) {
                    // The calculator cannot count on this cursor, so the cursor's own position is
                    // used instead.
                    cachedPosition = c.getPosition();
                }
            }
            else if (contextItem instanceof XmlAtomicValue) {
                // We don't expect this to be possible otherwise there is something seriously wrong.
                throw new IllegalStateException();
            }
            else {
                // An item that is not a node, cursor or atomic value gives an unchecked exception
                // with no message.
                throw new RuntimeException();
            }
        }
        return cachedPosition;
    }

    /**
     * Follows the same order as getContextPosition, but has no fallback for cursors, so an
     * UnsupportedOperationException from getSize reaches the caller.
     */
    public int getContextSize() {
        if (cachedSize == UNCOMPUTED) {
            if (contextItem instanceof XiNode) {
                XmlCursor4XiNode c = new XmlCursor4XiNode((XiNode) contextItem);
                cachedSize = XmlCursorPositionCalculator.getSize(nodeTest, c);
            }
            else if (contextItem instanceof XmlCursor) {
                XmlCursor c = (XmlCursor) contextItem;
                cachedSize = XmlCursorPositionCalculator.getSize(nodeTest, c);
            }
            else if (contextItem instanceof XmlAtomicValue) {
                // We don't expect this to be possible otherwise there is something seriously wrong.
                throw new IllegalStateException();
            }
            else {
                throw new RuntimeException();
            }
        }
        return cachedSize;
    }
}
