/*
 * Wraps a body expression and runs it with a fixed lexical context installed in the execution
 * context, putting the caller's context back afterward. Linking is passed straight to the body.
 * The bound name and name array are only stored and returned by the getters. Plan output is not
 * supported.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Runs its body with its own lexical context in place.
 */
final class ScopedLexicalExpr extends BufferingExpr {

	private final ExpandedName name;

	private final Expr body;

	private final ExpandedName[] names;

	private final XmlLexicalContext lexicalContext;

	public ExpandedName getBoundName() {
		return name;
	}

	public ExpandedName[] getNames() {
		return names;
	}

	public void link(ExprLinkContext fcf) {
		body.link(fcf);
	}

	public void showplan(XmlContentHandler ch, ExprPlanFormat ql) {
		// Throws for every plan format, so a plan containing this expression cannot be shown.
		throw new UnsupportedOperationException(getClass().getName());
	}

	public void execute(ExprFocus focus, ExprContext st, XmlSequenceHandler ch)
			throws ExprException, SAXException {
		// setLexicalContext returns the context it replaces; that value is kept so the finally
		// block can restore it even when the body throws, leaving later siblings in the caller's
		// scope.
		final XmlLexicalContext oldXlc = st.setLexicalContext(lexicalContext);
		try {
			body.execute(focus, st, ch);
		} finally {
			st.setLexicalContext(oldXlc);
		}
	}

	public ScopedLexicalExpr(ExpandedName name, Expr body, ExpandedName[] names, XmlLexicalContext lexicalContext) {
		this.name 			= name;
		this.body 			= body;
		this.names 		= names;
		this.lexicalContext = lexicalContext;
	}
}
