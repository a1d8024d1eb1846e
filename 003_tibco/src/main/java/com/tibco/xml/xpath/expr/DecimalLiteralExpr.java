/*
 * Holds one xs:decimal constant, given either as an XsDecimal or as a BigDecimal, and ignores
 * focus and context when evaluated.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

import java.math.BigDecimal;

/**
 * Constant xs:decimal. getItems and execute both return the same stored value.
 */
final class DecimalLiteralExpr extends SequenceOutputExpr {
    
    private final XsDecimal value;

    public DecimalLiteralExpr(XsDecimal decimal) {
        this.value = decimal;
    }

    @Override
    protected XmlSequence getItems() {
        return value;
    }
    
    /**
     * Wraps the BigDecimal in an XsDecimal once at construction, so each evaluation returns that
     * same object rather than a new one.
     */
    public DecimalLiteralExpr(BigDecimal bd) {
        this.value = new XsDecimal(bd);
    }

    /**
     * @see Expr#execute(ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext xqContext) {
        return value;
    }
}
