package com.tibco.xml.xquery.expr;

/**
 * Tag interface.
 */
public interface ExprTag extends BaseTag {
    //empty
}
