package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

/**
 * An binary expressions.
 */
abstract class BinaryExpr extends BooleanExpr {

    /**
     * First part of the binary expression.
     */
    protected final Expr left;

    /**
     * Second part of the binary expression.
     */
    protected final Expr right;

    /**
     * Subclasses compute the result from left and right; both are set once in the constructor.
     */
    public abstract boolean effectiveBooleanValue(ExprFocus location, ExprContext context) throws ExprException;

    public abstract boolean booleanValue(ExprFocus location, ExprContext context) throws ExprException, NullPointerException;

    /**
     * Linking always reaches both operands, left first. Subclasses cannot override it.
     */
    public final void link(FunctionCallFactory fcf) {
        left.link(fcf);
        right.link(fcf);
    }
    
    /**
     * No plan output exists for these expressions unless a subclass overrides this.
     */
    public void showplan(XmlContentHandler sel, QueryLanguage ch) throws SAXException {
        throw new UnsupportedOperationException(this.getClass().getName());
    }

    /**
     * Constructor.
     * 
     * @param lhs
     *            The left hand operator.
     * @param rhs
     *            The right hand operator.
     */
    public BinaryExpr(Expr lhs, Expr rhs) {
        super();
        this.left = lhs;
        this.right = rhs;
    }
}
