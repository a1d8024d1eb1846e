/*
 * Wraps one operand and turns its result into numbers. execute runs the operand with the same
 * focus and context, then passes the whole resulting sequence to NumberConverter.toNumber.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.conversion.NumberConverter;

import org.xml.sax.SAXException;

final class AtomizeExpr extends StreamingExpr implements Expr  {
    private final Expr operand;

 

    public AtomizeExpr(Expr _operand) {
        super();
        this.operand = _operand;

    }

    /**
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    public void link(ExprLinkContext fnCallFactory) {
        // Linking only forwards to the wrapped operand; this node holds nothing else to link.
        this.operand.link(fnCallFactory);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
     */
    public void showplan(XmlContentHandler visitor, ExprPlanFormat targetLanguage) throws SAXException {
        // No plan output exists for this node. Any showplan call fails with the class name as the
        // message, so a plan for an enclosing expression that reaches this node fails too.
        throw new UnsupportedOperationException(getClass().getName());
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        XmlSequence operandResult = operand.execute(focus, context);
        
        // The conversion takes the load config and legacy flag from the context, so the same
        // operand result can convert differently depending on those settings.
        XmlSequence resultSeq = NumberConverter.toNumber(operandResult, context.getLoadConfig(), context.isLegacyMode());
        return resultSeq;
    }

}
