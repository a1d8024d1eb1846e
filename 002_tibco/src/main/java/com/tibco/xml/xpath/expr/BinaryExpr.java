/*
 * Base for operator expressions with a left and a right operand. Subclasses supply the operator
 * symbol and the evaluation. This class holds both operands, forwards linking to them and writes
 * them into a native plan tree. The operands can be replaced through the setters after
 * construction, and link and showplan always act on whichever operands are current when they are
 * called.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Binary expression.  Expression with two operands, lhs and rhs.
 */
abstract class BinaryExpr extends XmlSequencePullExpr implements InfixOperator {
    /**
     * Constructor.
     *
     * @param lhs The lhs.
     * @param rhs The rhs.
     */
    public BinaryExpr(Expr lhs, Expr rhs)
    {
        this.lhs = lhs;
        this.rhs = rhs;
    }
    
    /**
     * {@link Expr#link(ExprLinkContext)}
     */
    public void link(ExprLinkContext linkContext) {
        // Both operands are linked with the same context, left before right.
        lhs.link(linkContext);
        rhs.link(linkContext);
    }

    /**
     * {@link Expr#showplan(XmlContentHandler, ExprPlanFormat)}
     */
    public void showplan(XmlContentHandler h, ExprPlanFormat format) throws SAXException
    {
        // Only the native plan format is handled; any other format throws
        // UnsupportedOperationException with the format's text as its message.
        if (ExprPlanFormat.NATIVE == format) {
            // Native plan
            ExpandedName opName = ExpandedName.makeName( StripQualifiers.strip( this.getClass().getName() ) );
            h.startElement(opName, null, XSDL.UNTYPED_ANY);
            // Every startElement is closed by a matching endElement in a finally block, so the
            // emitted plan stays balanced even if an operand's showplan throws. The resulting
            // shape is the class element holding lhs, op and rhs children in that order.
            try {
                h.startElement(ExpandedName.makeName("lhs"), null, XSDL.UNTYPED_ANY);
                try {
                    lhs.showplan(h, format);
                } finally {
                    h.endElement(ExpandedName.makeName("lhs"), null, XSDL.UNTYPED_ANY);
                }
                h.startElement(ExpandedName.makeName("op"), null, XSDL.UNTYPED_ANY);
                try {
                    h.text(getOperatorSymbol(), false);
                } finally {
                    h.endElement(ExpandedName.makeName("op"), null, XSDL.UNTYPED_ANY);
                }
                h.startElement(ExpandedName.makeName("rhs"), null, XSDL.UNTYPED_ANY);
                try {
                    rhs.showplan(h, format);
                } finally {
                    h.endElement(ExpandedName.makeName("rhs"), null, XSDL.UNTYPED_ANY);
                }
            } finally {
                h.endElement(opName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(format.toString());
        }
    }
    
    public Expr getLhs() {
        return lhs;
    }

    public Expr getRhs() {
        return rhs;
    }

    public void setLhs(Expr lhs) {
        this.lhs = lhs;
    }

    public void setRhs(Expr rhs) {
        this.rhs = rhs;
    }

    /**
     * The text written into the plan's op element between the two operand subtrees.
     */
    public abstract String getOperatorSymbol();
    
   /**
    * lhs Expr.
    */
   protected Expr lhs;
   
   /**
    * rhs Expr.
    */
   protected Expr rhs;

}
