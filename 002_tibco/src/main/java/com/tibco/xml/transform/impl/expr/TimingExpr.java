/*
 * Runs a wrapped expression under a fixed lexical context and prints its wall-clock duration in
 * milliseconds to standard output. The previous lexical context is restored in finally for both
 * execution forms. Plan display is delegated to the child, so this wrapper does not appear in
 * plans.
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

/**
 * TimingExpr: prints the elapsed execution time of the wrapped expression.
 * 
 */
final class TimingExpr extends XmlSequenceExpr {

	private final Expr expr;
	private final XmlLexicalContext lexicalContext;
	/**
	 * Constructor
	 */
	public TimingExpr(Expr expr, XmlLexicalContext lexicalContext){
		this.expr = expr;
		this.lexicalContext = lexicalContext;
	}

	public void link(ExprLinkContext ph) {
		expr.link(ph);
	}

	public void showplan(XmlContentHandler h,ExprPlanFormat format) throws SAXException {
		expr.showplan(h,format);
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// Installing the context before starting the clock keeps context switching out of the
		// measurement.
		XmlLexicalContext old = context.setLexicalContext(lexicalContext);
		try {
			// currentTimeMillis measures wall-clock time, so clock adjustments or coarse timer
			// resolution can give readings such as 0 ms for short calls.
			long start = System.currentTimeMillis();
			XmlSequence result = expr.execute(focus, context);
			// The time is printed only when the child returns normally; if it throws, nothing is
			// printed and the context is still restored.
			long stop = System.currentTimeMillis();
			System.out.println("Elapsed time: " + (stop-start) + " ms");
			return result;
		}finally{
			context.setLexicalContext(old);
		}
	}

	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler h) throws ExprException, SAXException {
		XmlLexicalContext old = context.setLexicalContext(lexicalContext);
		try {
			long start = System.currentTimeMillis();
			// In the streaming form the measured time includes everything the handler h does with
			// the output, not only the child's own work.
			expr.execute(focus, context,h);
			long stop = System.currentTimeMillis();
			System.out.println("Elapsed time: " + (stop-start) + " ms");
		}finally{
			context.setLexicalContext(old);
		}
	}

}
