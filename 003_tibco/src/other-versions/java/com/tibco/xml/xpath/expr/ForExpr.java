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
 * A for expression
 */
public class ForExpr extends XmlSequenceExpr {
	/** The name of the variable for the binding */
	private final ExpandedName variableName;
	/** The expression which is tied to the variable as a binding */
	private final Expr sequenceExpr;
	/** The expression which is evaluated on each iteration */
	private final Expr bodyExpr;

	/**
	 * @param variableName
	 * @param sequenceExpr
	 * @param bodyExpr
	 */
	public ForExpr(ExpandedName variableName, Expr sequenceExpr, Expr bodyExpr) {
		super();
		this.variableName = variableName;
		this.sequenceExpr = sequenceExpr;
		this.bodyExpr = bodyExpr;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	@Override
	public void link(ExprLinkContext context) {
		// Only the two subexpressions are linked; nothing is linked for the variable name.
		sequenceExpr.link(context);
		bodyExpr.link(context);
	}

	@Override
	public void showplan(XmlContentHandler out, ExprPlanFormat pinfo)
			throws SAXException {
		throw new UnsupportedOperationException(this.getClass().getName());
	}

	/**
	 * Binds the variable to each item of the sequence in turn and evaluates
	 * the body for it.
	 */
	@Override
	public void execute(ExprFocus focus, ExprContext context,
			XmlSequenceHandler handler) throws ExprException, SAXException {
		// The binding sequence is evaluated once, before the loop, under the outer focus.
		XmlSequence sequence = sequenceExpr.execute(focus, context);
		final int size = sequence.size();
		for (int i = 0; i < size; i++) {
			// Each iteration gets its own variable frame. The finally pops it even when the body
			// throws, so bindings never leak into the next iteration or the caller.
			context.pushVariableStack();
			try {
				context.getInScopeVariables().setVariableValue(variableName,
						sequence.getItem(i));
				// The focus is passed on unchanged, so the body sees the current item only through
				// the variable. Results stream to the handler in sequence order.
				bodyExpr.execute(focus, context, handler);
			} finally {
				context.popVariableStack();
			}

		}
	}

	/**
	 * @see Expr#execute(ExprFocus, ExprContext)
	 */
	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context)
			throws ExprException {
		try {
			// Collects the streamed output into a sequence. A SAXException from the handler is
			// rethrown as an ExprException.
			XmlSequenceBuilder builder = context.getSequenceBuilderFactory()
					.newSequenceBuilder();
			execute(focus, context, builder.getSequenceHandler());
			return builder.getSequence();
		} catch (SAXException e) {
			throw new ExprException(e);
		}
	}

}
