package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.ExprFocus;

/**
 * *** not API *** A DefaultExprFocus.
 */
public class DefaultExprFocus implements ExprFocus {

    /**
     * The fields are public and mutable, and the setters do not validate; keeping to the
     * documented "should be" rules is up to callers.
     */
    public XmlItem item;

    public int position;

    public int size;
    
    public DefaultExprFocus() {
        item = null;
        position = 0;
        size = 0;
    }
    
    /**
     * Single-item focus: a node or an atomic value gets position and size 1. Null gives position
     * and size 0, so getContextPosition throws. Any other XmlItem type is rejected.
     */
    public DefaultExprFocus(XmlItem item) {
        if (item == null) {
            this.item = null;
            this.position = this.size = 0;
        } else if (item instanceof XmlTreeNode) {
            this.item = item;
            this.position = this.size = 1;
        } else if (item instanceof XmlAtomicValue) {
            this.item = item;
            this.position = this.size = 1;
        } else {
            throw new IllegalArgumentException(item.getClass().getName());
        }
    }

    /**
     * No checks here; a position of 0 or less makes getContextPosition throw.
     */
    public DefaultExprFocus(XmlItem item, int position, int size) {
        this.item = item;
        this.position = position;
        this.size = size;
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprFocus#getContextItem()
     */
    public XmlItem getContextItem() {
        return item;
    }
    
    /**
     * Set the item on this focus.
     * 
     * @param item the new item (should not be <code>null</code>)
     */
    public void setContextItem(XmlItem item) {
        this.item = item;
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprFocus#getContextPosition()
     */
    public int getContextPosition() {
        // Positions start at 1, and 0 marks an absent position. For example, new
        // DefaultExprFocus(null) has position 0 and throws here.
        if (position > 0) {
            return position;
        } else {
            // Context position is absent.
            throw new IllegalStateException();
        }
    }
    
    /**
     * Set the position on this focus.
     * 
     * @param position the new position (should be positive)
     */
    public void setContextPosition(int position) {
        this.position = position;
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprFocus#getContextSize()
     */
    public int getContextSize() {
        // The size is returned even when it is 0, unlike the position.
        return size;
    }
    
    /**
     * Set the size on this focus.
     * 
     * @param size the new size (should be positive)
     */
    public void setContextSize(int size) {
        this.size = size;
    }

}
