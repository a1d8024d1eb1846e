package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.xquery.ExprFocus;

/**
 * 
 * Used to manage empty foci.
 * 
 */
public class DefaultExprFocusEmpty implements ExprFocus {

    /**
     * Shared stateless instance for a focus that has no context item.
     */
    public static final ExprFocus SINGLETON = new DefaultExprFocusEmpty();
    
    private DefaultExprFocusEmpty() {
        // empty
    }
    
    /**
     * The context item is the item currently being processed.
     */
    public XmlItem getContextItem() {
        return null;
    }
    
    /**
     * Determines the position of the context item relative to the set of items
     * being processed.
     */
    public int getContextPosition() {
        // With no context item there is no position, so this always throws, while size reports 0.
        throw new IllegalStateException();
    }

    
    /**
     * The context size is the size of the set of items being processed.
     */
    public int getContextSize() {
        return 0;
    }

}
