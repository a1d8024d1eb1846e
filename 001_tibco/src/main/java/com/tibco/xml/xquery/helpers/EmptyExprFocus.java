/*
 * Focus with nothing in it: the context item is null and the size is zero, while asking for the
 * position throws IllegalStateException, so callers must check the size or item before asking for
 * a position.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.xquery.ExprFocus;

public class EmptyExprFocus implements ExprFocus {
    public static final ExprFocus EMPTY_FOCUS = new EmptyExprFocus();

    /**
     * @see com.tibco.xml.xquery.ExprFocus#getContextItem()
     */
    public XmlItem getContextItem() {
        return null;
    }

    /**
     * @see com.tibco.xml.xquery.ExprFocus#getContextPosition()
     */
    public int getContextPosition() {
        throw new IllegalStateException();
    }

    /**
     * @see com.tibco.xml.xquery.ExprFocus#getContextSize()
     */
    public int getContextSize() {
        return 0;
    }
    
    private EmptyExprFocus() {
    }
}
