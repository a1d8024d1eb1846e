/*
 * Pull-only expression that evaluates a wrapped expression under a fixed lexical context and hands
 * the result to the context's trace function. Whatever traceFunction returns becomes this
 * expression's result. Linking and plan display are delegated to the child.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.XmlSequencePullExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class TracingExpr extends XmlSequencePullExpr {

	private final Expr expr;
	private final XmlLexicalContext lexicalContext;
	
	/**
	 * Constructor
	 * @param expr
	 * @param lexicalContext
	 */
	public TracingExpr(Expr expr, XmlLexicalContext lexicalContext) {
		this.expr = expr;
		this.lexicalContext = lexicalContext;
	}

	@Override
	public void link(ExprLinkContext ph) {
		expr.link(ph);
	}
	
	@Override
	public void showplan(XmlContentHandler h, ExprPlanFormat format) throws SAXException {
		expr.showplan(h, format);
	}

	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// The previous context is restored in finally, after traceFunction has run, so tracing
		// still sees this wrapper's lexical context.
		XmlLexicalContext old = context.setLexicalContext(lexicalContext);
		try {
			XmlSequence result = expr.execute(focus, context);
			String function = "";
			// The label passed to traceFunction is a constant, so every trace from this class
			// carries the same label regardless of the wrapped expression.
			return context.traceFunction(result, function );
		}finally{
			context.setLexicalContext(old);
		}
	}
}
