package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Holds the focus information: context item, position and size.
 */
public class DefaultExprFocus implements ExprFocus {

    /**
     * These fields are public and unchecked. Position 0 means there is no context item, and
     * getContextPosition rejects it.
     */
    public XmlItem item = null;
    public int position = 0;
    public int size = 0;

    public DefaultExprFocus() {
        // empty
    }

    /**
     * A single node or atomic value becomes a focus with position 1 and size 1. Null gives the
     * empty focus (0, 0). Any other kind of XmlItem throws IllegalArgumentException naming its
     * class.
     */
    public DefaultExprFocus(XmlItem item) {
        if (item == null) {
            this.item = null;
            this.position = 0;
            this.size = 0;
        }
        else if (item instanceof XmlTreeNode) {
            this.item = item;
            this.position = 1;
            this.size = 1;
        }
        else if (item instanceof XmlAtomicValue) {
            this.item = item;
            this.position = 1;
            this.size = 1;
        }
        else {
            throw new IllegalArgumentException(item.getClass().getName());
        }
    }

    /**
     * Values are stored as given; only position > 0 is checked, and only when it is read. For
     * example, the third of five items is (item, 3, 5).
     */
    public DefaultExprFocus(XmlItem item, int position, int size) {
        this.item = item;
        this.position = position;
        this.size = size;
    }

    /**
     * The context item is the item currently being processed.
     */
    public XmlItem getContextItem() {
        return item;
    }

    public void setContextItem(XmlItem item) {
        this.item = item;
    }

    /**
     * Determines the position of the context item relative to the set of items
     * being processed.
     */
    public int getContextPosition() {
        // Position is 1-based. Zero or a negative value means there is no focus and throws
        // IllegalStateException.
        if(position > 0)
            return position;
        else
            throw new IllegalStateException();
    }
    
    public void setContextPosition(int position) {
        this.position = position;
    }
    
    /**
     * The context size is the size of the set of items being processed.
     */
    public int getContextSize() {
        return size;
    }
    
    public void setContextSize(int size) {
        this.size = size;
    }
}
