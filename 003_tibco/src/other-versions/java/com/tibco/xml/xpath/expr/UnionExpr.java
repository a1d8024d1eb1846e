package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * An expression implementation for XPath operator "Union" ('|').
 * <pre> &lt;UnionExpr>:
 *   IntersectExceptExpr ('|' IntersectExceptExpr)*
 *   ;</pre>
 */
class UnionExpr
    extends BinaryExpr
    implements BinaryOperator
{
    /**
     * @param left - left hand side expression of this union expression.
     * @param right - right hand side expression of this union expression.
     */
    public UnionExpr(Expr left, Expr right) {
        super(left, right);
    }
    
    /**
     * @see com.tibco.xml.xpath.expr.BinaryExpr#getOperatorSymbol()
     */
    public String getOperatorSymbol() {
        // The symbol that BinaryExpr uses to render this operator.
        return "|";
    }
    
    /**
     * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext exprContext)
        throws ExprException
    {
        // The left side is evaluated before the right, both with the same focus. UnionSupport
        // merges the two results.
        return UnionSupport.evaluate(left.execute(focus, exprContext),
                                     right.execute(focus, exprContext));
    }
}
