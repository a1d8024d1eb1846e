package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

/**
 * An expression implementation for XPath operator "Equal" ('eq').
 * <pre> &lt;EqualExpr>:
 *   RelationalExpr ('=' RelationalExpr)*
 *   ;</pre>
 */
class EqualExpr extends UnsupportedComparisonExpr {
    /**
     * @param left -
     *            left hand side expression of Equal expression.
     * @param right -
     *            right hand side expression of Equal expression.
     */
    public EqualExpr(Expr left, Expr right) {
        // Equality rules come from the shared EqualityComparison singleton. This class only
        // supplies the symbol.
        super(left, right, EqualityComparison.getInstance());
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.BinaryExpr#getOperatorSymbol()
     */
    public String getOperatorSymbol() {
        return "eq";
    }
}
