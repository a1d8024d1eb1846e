/*
 * Chooses one of two branch expressions at run time. link links the condition and both branches.
 * execute takes the condition's effective boolean value with the same focus and context, then
 * evaluates only the chosen branch.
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

import org.xml.sax.SAXException;

/**
 * Evaluates the then or the else operand depending on the effective
 * boolean value of the condition.
 */
class ConditionalExpr extends XmlSequencePullExpr {
	private Expr condition;
	private Expr thenExpr, elseExpr;

	public ConditionalExpr(Expr newCondition, Expr newThenExpr, Expr newElseExpr) {
		condition = newCondition;
		thenExpr = newThenExpr;
		elseExpr = newElseExpr;
	}

    @Override
    public void link(ExprLinkContext linkContext) {
        // Both branches are linked even though only one will run, because the choice is made per
        // execution.
        condition.link(linkContext);
        thenExpr.link(linkContext);
        elseExpr.link(linkContext);
    }

    @Override
    public void showplan(XmlContentHandler ch, ExprPlanFormat planFormat) throws SAXException {
        // Plan output is refused for every format, including native.
        throw new UnsupportedOperationException(getClass().getName());
    }

	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {

		// The branch not chosen is never evaluated, so its errors cannot surface on this call.
		if (condition.effectiveBooleanValue(focus, context)) {
			return thenExpr.execute(focus, context);
		}
		return elseExpr.execute(focus, context);
	}
}
