/*
 * Holds a mutable focus made of a context item, a position and a size. Each can be read through
 * its getter or directly as a public field, which skips the setters.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Holds the context item, position and size.
 *
 */
public class DefaultExprFocus implements ExprFocus {

    public XmlItem getContextItem() {
        return item;
    }

    public void setContextItem(XmlItem contextItem) {
        this.item = contextItem;
    }

    /**
     * A position of 0 or below marks a focus without an item, so reading it then throws, while
     * getContextSize returns the stored size with no check.
     */
    public int getContextPosition() {
        if (position <= 0) {
            throw new IllegalStateException();
        }
        return position;
    }

    public void setContextPosition(int contextPosition) {
        this.position = contextPosition;
    }

    public int getContextSize() {
        return size;
    }

    public void setContextSize(int contextSize) {
        this.size = contextSize;
    }

    public DefaultExprFocus() {
        item = null;
        position = 0;
        size = 0;
    }

    /**
     * A node or an atomic value becomes a one-item focus with position 1 and size 1; null gives
     * the empty focus, and any other item kind is rejected.
     */
    public DefaultExprFocus(XmlItem item) {
        if (item == null) {
            this.item = null;
            position = 0;
            size = 0;
        } else if (item instanceof XmlTreeNode) {
            this.item = item;
            position = 1;
            size = 1;
        } else if (item instanceof XmlAtomicValue) {
            this.item = item;
            position = 1;
            size = 1;
        } else {
            throw new IllegalArgumentException(item.getClass().getName());
        }
    }

    /**
     * Values are stored unchecked, so (item, 0, 5) builds a focus whose getContextPosition throws.
     */
    public DefaultExprFocus(XmlItem item, int position, int size) {
        this.item = item;
        this.position = position;
        this.size = size;
    }

    public XmlItem item;
    public int position;
    public int size;
}
