package com.tibco.xml.xquery.expr;

/**
 * Tag interface.
 */
public interface ExprTypeTag extends BaseTag {
    //empty
}
