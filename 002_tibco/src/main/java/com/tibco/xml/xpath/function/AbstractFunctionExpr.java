/*
 * Keeps a function call's name and argument expressions for boolean-typed function expressions,
 * and gives subclasses final linking and plan-output methods that hand the work to the arguments
 * and to ExprPlanHelpers.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.expr.AbstractBooleanTypeExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.helpers.ExprPlanHelpers;

import org.xml.sax.SAXException;

abstract class AbstractFunctionExpr extends AbstractBooleanTypeExpr {
	protected final ExpandedName name;
	protected final Expr[] args;

	public AbstractFunctionExpr(ExpandedName name, Expr[] args) {
		this.name = name;
		this.args = args;
	}

	/**
	 * Linking goes to every argument in array order, and the method is final, so subclasses cannot
	 * add link-time work of their own.
	 */
	public final void link(ExprLinkContext context) {
		for (int i = 0; i < args.length; i++) {
			args[i].link(context);
		}
	}
	
	public final void showplan(XmlContentHandler ch, ExprPlanFormat planOptions) throws SAXException {
		ExprPlanHelpers.showFunctionPlan(getClass(), name, args, ch, planOptions);
	}
}
