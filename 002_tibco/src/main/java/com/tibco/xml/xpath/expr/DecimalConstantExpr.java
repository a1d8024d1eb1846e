package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

import java.math.BigDecimal;

/**
 * Decimal constant expression.
 * This expression always returns the same XsDecimal instance.
 */
final class DecimalConstantExpr extends SequenceOutputExpr {

    private final XsDecimal value;

    /**
     * Create a new DecimalConstantExpr.
     * 
     * @param value
     */
    public DecimalConstantExpr(BigDecimal value) {
        // The XsDecimal is created once here. execute and getItems hand out this same instance on
        // every call, so all callers share it.
        this.value = new XsDecimal(value);
    }

    public DecimalConstantExpr(XsDecimal value) {
        this.value = value;
    }
    
    protected XmlSequence getItems() {
    	return value;
    }

    public XmlSequence execute(ExprFocus focus, ExprContext ctx) {
        return value;
    }
}
