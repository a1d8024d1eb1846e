/*
 * Runs a wrapped expression with a fixed lexical context installed on the ExprContext for the
 * duration of the call, and restores the previous context afterwards even on failure. Both
 * execution forms go through ExprSequenceUtil, so the output is bracketed as a fragment. Plan
 * display is unsupported.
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

final class LexicalContextExpr extends XmlSequenceExpr {

	private final Expr expr;
    private final XmlLexicalContext lexicalContext;
	
	public LexicalContextExpr(Expr expr, XmlLexicalContext lexicalContext) {
        // Both arguments are required; either one null fails at construction rather than at
        // execution.
        if( expr == null ) throw new IllegalArgumentException();
        if( lexicalContext == null ) throw new IllegalArgumentException();
		this.expr = expr;
        this.lexicalContext = lexicalContext;
	}

	public void link(ExprLinkContext context) {
		expr.link(context);
	}

	public void showplan(XmlContentHandler h,ExprPlanFormat format) {
		throw new UnsupportedOperationException(getClass().getName());
	}
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// setLexicalContext returns the context it replaces. Restoring it in finally means nested
		// wrappers unwind in reverse order and a thrown ExprException leaves the caller's context
		// intact.
		XmlLexicalContext old = context.setLexicalContext(lexicalContext);
		try {
			Expr expr1 = expr;
			ExprFocus f = focus;
			ExprContext c = context;
			// The result is built in a fresh sequence between startFragment and endFragment.
			XmlSequence result = ExprSequenceUtil.executeToSequence(expr1, f, c);
			return result;
		}finally {
			context.setLexicalContext(old);
		}
	}
	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler h) throws ExprException, SAXException {
		XmlLexicalContext old = context.setLexicalContext(lexicalContext);
		try {
			Expr expr1 = expr;
			ExprFocus f = focus;
			ExprContext c = context;
			XmlSequenceHandler h1 = h;
			// Output goes into h wrapped in startFragment and endFragment, which the wrapped
			// expression alone would not emit.
			ExprSequenceUtil.executeInto(expr1, f, c, h1);
			return;
		}finally {
			context.setLexicalContext(old);
		}
	}
}
