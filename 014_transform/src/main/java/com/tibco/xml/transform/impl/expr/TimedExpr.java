/*
 * The child expression is wrapped and run under this node's lexical context. The wall-clock time
 * of each execution is measured with System.currentTimeMillis, and the elapsed milliseconds are
 * printed to standard output. Link and showplan delegate straight to the child, so plans show only
 * the child.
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

final class TimedExpr extends XmlSequenceExpr {
	final private Expr expr;
	final private XmlLexicalContext lexicalContext;

	/**
	 * Neither argument is checked. A null child fails at the first link call.
	 */
	public TimedExpr(Expr expr, XmlLexicalContext lexicalContext) {
		this.expr = expr;
		this.lexicalContext = lexicalContext;
	}

	public void link(ExprLinkContext context) {
		expr.link(context);
	}

	public void showplan(XmlContentHandler output, ExprPlanFormat format) throws SAXException {
		expr.showplan(output, format);
	}

	public XmlSequence execute(final ExprFocus focus, ExprContext context) throws ExprException {
		XmlLexicalContext prevContext = context.setLexicalContext(lexicalContext);
		try {
			// Only the child's execute call is timed. Context switching is outside the measured
			// span, and runs shorter than the clock's granularity can print 0 ms.
			long start = System.currentTimeMillis();

			XmlSequence value = expr.execute(focus, context);

			long end = System.currentTimeMillis();
			// The print line follows the call, so nothing is printed when the child throws. The
			// context is still restored in finally.
			System.out.println("Elapsed time: " + (end - start) + " ms");

			return value;
		} finally {
			context.setLexicalContext(prevContext);
		}
	}

	public void execute(final ExprFocus focus, final ExprContext context, final XmlSequenceHandler sequenceHandler)
			throws ExprException, SAXException {
		XmlLexicalContext prevContext = context.setLexicalContext(lexicalContext);
		try {
			long start = System.currentTimeMillis();

			// In push mode, the measured time includes streaming every event into the handler.
			expr.execute(focus, context, sequenceHandler);

			long end = System.currentTimeMillis();
			System.out.println("Elapsed time: " + (end - start) + " ms");
		} finally {
			context.setLexicalContext(prevContext);
		}

	}

}
