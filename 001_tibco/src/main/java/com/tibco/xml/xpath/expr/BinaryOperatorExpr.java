/*
 * Base for operators with a left and a right operand. It stores both sub-expressions, links them
 * left then right, and writes a native plan as nested lhs, op and rhs elements. Subclasses supply
 * the operator symbol and execute. The operand fields are protected and can be replaced through
 * setLhs and setRhs, so subclasses read them directly.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

abstract class BinaryOperatorExpr
    extends StreamingExpr
    implements OperandPairExpr
{    
    /**
     * Operands are mutable. link only reaches the operands held when it is called, so an operand
     * set afterwards is not linked by that earlier call.
     */
    protected Expr lhs;
    protected Expr rhs;
    
    
    public BinaryOperatorExpr(Expr lhs, Expr rhs) {
        super();
        this.lhs = lhs;
        this.rhs = rhs;
    }
    
 
    /**
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    public void link(ExprLinkContext fnCallFactory) {
        // Left before right, matching source order.
        lhs.link(fnCallFactory);
        rhs.link(fnCallFactory);
    }


    /**
     * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
     */
    public void showplan(XmlContentHandler visitor, ExprPlanFormat targetLanguage) throws SAXException {


        // Only the native plan format is supported; any other format throws, with the format's
        // string form as the message.
        if (ExprPlanFormat.NATIVE == targetLanguage) {
            // The outer element's name comes from the runtime class name after
            // StripQualifiers.strip, so each subclass writes its own element name.
            ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            visitor.startElement(name, null, XSDL.UNTYPED_ANY);
            // Every start tag is paired with an end tag in a finally block. An exception from an
            // operand's showplan therefore still closes each open element before it propagates.
            // The children always appear in the order lhs, op, rhs.
            try {
                visitor.startElement(ExpandedName.makeName("lhs"), null, XSDL.UNTYPED_ANY);
                try {
                    lhs.showplan(visitor, targetLanguage);
                }
                finally {
                    visitor.endElement(ExpandedName.makeName("lhs"), null, XSDL.UNTYPED_ANY);
                }
                visitor.startElement(ExpandedName.makeName("op"), null, XSDL.UNTYPED_ANY);
                try {
                    // The operator symbol is written as text, for example '+' for addition or
                    // 'div' for division.
                    visitor.text(getOperator(), false);
                }
                finally {
                    visitor.endElement(ExpandedName.makeName("op"), null, XSDL.UNTYPED_ANY);
                }
                visitor.startElement(ExpandedName.makeName("rhs"), null, XSDL.UNTYPED_ANY);
                try {
                    rhs.showplan(visitor, targetLanguage);
                }
                finally {
                    visitor.endElement(ExpandedName.makeName("rhs"), null, XSDL.UNTYPED_ANY);
                }

            }
            finally {
                visitor.endElement(name, null, XSDL.UNTYPED_ANY);
            }
        }
        else {
            throw new UnsupportedOperationException(targetLanguage.toString());
        }
    }

    
        
    /**
     * Get the left operand
     */
    public Expr getLeft() {
        return lhs;
    }
    
    /**
     * Get the right operand
     */
    public Expr getRight() {
        return rhs;
    }
    
    /**
     * Set the left operand
     */
    public void setLhs(Expr lhs) {
        this.lhs = lhs;
    }

    /**
     * Set the right operand
     */
    public void setRhs(Expr rhs) {
        this.rhs = rhs;
    }
    
    
    /**
     * @return Returns the operator.
     */
    public abstract String getOperator();
    
    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public abstract XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException;
    
       
}
