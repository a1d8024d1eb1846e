package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * This implements the XPath 'for expression': the return expression is evaluated once for each item of the input
 * sequence, with the loop variable bound to that item.
 * 
 */
public class ForExpr extends XmlSequenceExpr {
	private final ExpandedName variableName;
	private final Expr inputExpr;
	private final Expr returnExpr;

	/**
	 * Create the ForExpr.
	 * 
	 * @param variableName
	 * @param inputExpr
	 * @param returnExpr
	 */
	public ForExpr(final ExpandedName variableName, final Expr inputExpr, final Expr returnExpr) {
		this.variableName = variableName;
		this.inputExpr = inputExpr;
		this.returnExpr = returnExpr;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext linkContext) {
		// Both the input and the return expression must be linked before execution.
		inputExpr.link(linkContext);
		returnExpr.link(linkContext);
	}
	
	/**
	 * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
	 */
	public void showplan(XmlContentHandler ch, ExprPlanFormat format)
			throws SAXException {
		throw new UnsupportedOperationException(this.getClass().getName());
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void execute(final ExprFocus focus, final ExprContext ec, final XmlSequenceHandler handler) throws ExprException,
			SAXException {
		// The input is evaluated once, before the loop. The return expression runs with the
		// caller's unchanged focus, so only the variable differs between iterations.
		final XmlSequence inputSeq = inputExpr.execute(focus, ec);
		final int count = inputSeq.size();

		// An empty input produces no output. Items are visited in input order, and each result is
		// streamed to the same handler.
		for (int i = 0; i < count; i++) {
			// Push the variable onto the stack and evaluate the return
			// expression
			ec.pushVariableStack();
			try {
				ec.getInScopeVariables().setVariableValue(variableName, inputSeq.getItem(i));
				returnExpr.execute(focus, ec, handler);
			} finally {
				ec.popVariableStack();
			}
		}
		
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(final ExprFocus focus, final ExprContext ec) throws ExprException {
		try {
			// This collects the streamed items into one sequence. A SAXException from the handler
			// is rethrown wrapped in an ExprException.
			XmlSequenceBuilder builder = ec.getSequenceBuilderFactory().newSequenceBuilder();
			execute(focus, ec, builder.getSequenceHandler());
			return builder.getSequence();
		} catch (SAXException e) {
			throw new ExprException(e);
		}
	}

}
