package com.tibco.xml.xquery.model;

import com.tibco.yap.TextRange;

/**
A map of expressions to text ranges. Does not allow null keys or values.
*/
public interface QmExprTextRangeMap
{
    /**
     * Get the text range associated with expr.
     *
     * @param expr expression to get the text range of.
     * @return the text range associated with expr.
     */
    TextRange get(QmExpr expr);

    /**
     * Set the text range for an expression. Any previous text range is replaced.
     *
     * @param expr expression to set the text range of.
     * @param range the text range of expr
     */
    void put(QmExpr expr, TextRange range);

    /**
     * Remove the text range, should one exist, for an expression.
     *
     * @param expr expression to remove the text range of.
     * @return the removed text range
     */
    TextRange remove(QmExpr expr);

    /**
     * Clear all existing text ranges.
     *
     * @post this.isEmpty()
     */
    void clear();
}
