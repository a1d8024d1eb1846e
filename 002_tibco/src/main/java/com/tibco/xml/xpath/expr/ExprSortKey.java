/*
 * Declares what sorting needs to know about one key: its select expression, its direction, its
 * case order and its string collation.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

import java.text.CollationKey;

/**
 * One key of a sort: the expression that gives the key value of an item, the direction, and how
 * string keys are collated.
 */
public interface ExprSortKey {

    Expr getSelect();

    boolean isAscending();

    boolean isCaseOrderUpper();

    /**
     * Turns a string key value into a java.text.CollationKey, whose compareTo orders strings by
     * the collation.
     */
    CollationKey getCollationKey(String value);
}
