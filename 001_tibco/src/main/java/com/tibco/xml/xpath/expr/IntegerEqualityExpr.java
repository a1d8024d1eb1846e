package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.IntExpr;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Class for equality comparison of two integer values
 */
final class IntegerEqualityExpr extends AbstractBooleanTypeExpr {
    /**
     * The left expression being compared
     */
    private final IntExpr left;
    /**
     * The right expression being compared
     */
    private final IntExpr right;

    /**
     * Create a new {@link IntegerEqualityExpr} with the specified left and right
     * 
     * @param left the left side of the comparison
     * @param right the right side of the comparison
     */
    public IntegerEqualityExpr(IntExpr left, IntExpr right) {
        // Both operands must be IntExpr, so equality is tested on ints without going through
        // double or string conversion.
        this.left = left;
        this.right = right;
    }

    /**
     * @see com.tibco.xml.xquery.Expr#booleanValue(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Left is evaluated before right. Any ExprException from either side propagates unchanged.
        int leftInt = left.intValue(focus, context);
        int rightInt = right.intValue(focus, context);
        return leftInt == rightInt;
    }

    /**
     * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Equality already yields a plain boolean, so both forms agree.
        return booleanValue(focus, context);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
     */
    @Override
    public void showplan(XmlContentHandler handler, ExprPlanFormat queryLanguage) throws SAXException {
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    @Override
    public void link(ExprLinkContext factory) {
        // Linking is forwarded to both operands so any function calls inside them get bound.
        left.link(factory);
        right.link(factory);
    }
}
