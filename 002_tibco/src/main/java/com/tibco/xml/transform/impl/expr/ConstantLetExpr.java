/*
 * Binds one variable to a fixed sequence, chosen once at construction from a boolean, and runs a
 * body expression with that binding in a fresh variable scope; the body writes straight to the
 * caller's sequence handler.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * A let expression which binds the variable to a constant sequence built from
 * a boolean, then executes its body.
 */
class ConstantLetExpr extends BufferedSequenceExpr {

	private final ExpandedName name;
	private final Expr inExpr;
	private final XmlSequence value;

	public ConstantLetExpr(ExpandedName name, Expr inExpr, boolean emptyValue) {
		this.name = name;
		this.inExpr = inExpr;

		// Computed once here and shared by every execution, so the bound value never depends on
		// focus or context.
		this.value = TransformCompiler.emptySequence(emptyValue);
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext lc) {
		// Only the body needs linking; the bound value is already a finished sequence.
		inExpr.link(lc);
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.xquery.ExprPlanFormat)
	 */
	public void showplan(XmlContentHandler ch, ExprPlanFormat format)
			throws SAXException {
		// Every plan format is refused, including the native one that the other expressions here
		// render.
		throw new UnsupportedOperationException(getClass().getName());
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus,
	 *      com.tibco.xml.xquery.ExprContext,
	 *      com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void execute(ExprFocus focus, ExprContext context,
			XmlSequenceHandler seqHandler) throws ExprException, SAXException {
		// The pop in finally keeps push and pop paired even if the body throws, so the binding
		// never outlives this call.
		context.pushVariableStack();
		try {
			context.getInScopeVariables().setVariableValue(name, value);
			inExpr.execute(focus, context, seqHandler);
		} finally {
			context.popVariableStack();
		}
	}
}
