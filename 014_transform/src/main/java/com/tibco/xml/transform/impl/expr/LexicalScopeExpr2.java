/*
 * A child expression runs under a fixed lexical context in both pull and push modes. The caller's
 * context is restored afterwards. The evaluation itself is delegated to the SequenceValues
 * helpers.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.XmlSequenceExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class LexicalScopeExpr2 extends XmlSequenceExpr {
	final private Expr expr;
	final private XmlLexicalContext lexicalContext;

	/**
	 * The child and the lexical context are both required at construction, so neither execute
	 * method needs a null check.
	 */
	public LexicalScopeExpr2(Expr expr, XmlLexicalContext lexicalContext) {
		if (null == expr)
			throw new IllegalArgumentException();

		if (null == lexicalContext)
			throw new IllegalArgumentException();

		this.expr = expr;
		this.lexicalContext = lexicalContext;
	}

	public void link(ExprLinkContext context) {
		expr.link(context);
	}

	/**
	 * Plan output is not supported for this wrapper.
	 */
	public void showplan(final XmlContentHandler output, final ExprPlanFormat format) {
		throw new UnsupportedOperationException(this.getClass().getName());
	}

	public XmlSequence execute(final ExprFocus focus, final ExprContext context) throws ExprException {
		// The previous context is captured and then restored in finally. Nested scopes therefore
		// unwind in order even when evaluation throws.
		XmlLexicalContext prevContext = context.setLexicalContext(lexicalContext);
		try {
			// The scope is active only for the duration of this helper call, and the sequence it
			// returns is handed back to the caller.
			return SequenceValues.evaluateToSequence(expr, focus, context);
		} finally {
			context.setLexicalContext(prevContext);
		}
	}

	public void execute(final ExprFocus focus, final ExprContext context, final XmlSequenceHandler sequenceHandler)
			throws ExprException, SAXException {
		XmlLexicalContext prevContext = context.setLexicalContext(lexicalContext);
		try {
			// In push mode, the child streams into the handler while this node's lexical context
			// is in force.
			SequenceValues.executeInto(expr, focus, context, sequenceHandler);
		} finally {
			context.setLexicalContext(prevContext);
		}
	}

}
