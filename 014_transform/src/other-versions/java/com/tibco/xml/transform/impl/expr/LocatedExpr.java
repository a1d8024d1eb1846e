/*
 * The child expression is wrapped so that both execution modes run under the given lexical
 * context. Any ExprException from the child is rewrapped through this node's source locator. The
 * caller's previous lexical context is restored in every case.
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
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

final class LocatedExpr extends XmlSequenceExpr {
	final private Expr expr;
	final private ExprSourceLocator locator;
	final private XmlLexicalContext lexicalContext;

	/**
	 * All three arguments are required. This lets the execute methods use them without checks.
	 */
	public LocatedExpr(Expr expr, ExprSourceLocator locator, XmlLexicalContext lexicalContext) {
		if (null == expr)
			throw new IllegalArgumentException();

		if (null == locator)
			throw new IllegalArgumentException();

		if (null == lexicalContext)
			throw new IllegalArgumentException();

		this.expr = expr;
		this.locator = locator;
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

	public void execute(final ExprFocus focus, final ExprContext context, final XmlSequenceHandler sequenceHandler)
			throws ExprException, SAXException {
		XmlLexicalContext previousCapp = context.setLexicalContext(lexicalContext);
		try {
			// Only ExprException is rewrapped. A SAXException thrown by the handler passes through
			// unchanged.
			expr.execute(focus, context, sequenceHandler);
		} catch (ExprException exc) {
			throw locator.wrap(exc);
		} finally {
			// The restore runs after any rewrapping and on every path, so the caller's context
			// survives failures.
			context.setLexicalContext(previousCapp);
		}
	}

	public XmlSequence execute(final ExprFocus focus, final ExprContext context) throws ExprException {
		XmlLexicalContext previousCapp = context.setLexicalContext(lexicalContext);
		try {
			// Pull mode follows the same steps: set the context, rewrap evaluation errors with the
			// locator, then restore the context.
			return expr.execute(focus, context);
		} catch (ExprException exc) {
			throw locator.wrap(exc);
		} finally {
			context.setLexicalContext(previousCapp);
		}
	}

}
