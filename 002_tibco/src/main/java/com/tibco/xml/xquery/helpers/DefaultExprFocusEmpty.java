package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.xquery.ExprFocus;

/**
 * *** not API *** Cached singleton instance of an empty focus.
 */
public class DefaultExprFocusEmpty implements ExprFocus {

    /**
     * The singleton.
     */
    public static final ExprFocus SINGLETON = new DefaultExprFocusEmpty();

    /**
     * Private constructor, not to be instantiated.
     */
    private DefaultExprFocusEmpty() {
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprFocus#getContextItem()
     */
    public XmlItem getContextItem() {
        // There is no context item, so callers get null.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprFocus#getContextPosition()
     */
    public int getContextPosition() {
        // Context position is absent.
        throw new IllegalStateException();
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprFocus#getContextSize()
     */
    public int getContextSize() {
        // Size 0 is returned while the position throws, the same as a DefaultExprFocus built with
        // null.
        return 0;
    }

}
