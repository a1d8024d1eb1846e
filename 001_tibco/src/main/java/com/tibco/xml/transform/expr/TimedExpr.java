/*
 * Wraps another expression, times each run of it with System.currentTimeMillis and prints the
 * elapsed milliseconds to standard output. link and showplan pass straight through to the wrapped
 * expression, so the plan shows no trace of the timing. Both execute forms swap in this wrapper's
 * lexical context and restore the previous one in a finally block.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.AbstractExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Wraps an Expr and prints the elapsed time of each execution to standard output.
 */
final class TimedExpr extends AbstractExpr {
    private final Expr body;
    private final XmlLexicalContext lexicalContext;

    public void link(ExprLinkContext functionCallFactory) {
        body.link(functionCallFactory);
    }

    public void showplan(XmlContentHandler handler,
            ExprPlanFormat language) throws SAXException {
        body.showplan(handler, language);
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws
            ExprException {
        XmlLexicalContext oldLexicalContext = context.setLexicalContext(lexicalContext);
        try {
            // The timing line is printed only when body returns normally; if body throws, nothing
            // is printed, but the lexical context is still restored. The resolution is that of
            // currentTimeMillis, so very short runs can print 0 ms.
            long startTime = System.currentTimeMillis();
            XmlSequence rv = body.execute(focus, context);
            long endTime = System.currentTimeMillis();
            System.out.println("Elapsed time: " + (endTime - startTime) + " ms");
            return rv;
        }
        finally {
            context.setLexicalContext(oldLexicalContext);
        }
    }

    public void execute(ExprFocus focus,
            ExprContext context,
            XmlSequenceHandler handler) throws ExprException,
            SAXException {
    	XmlLexicalContext oldLexicalContext = context.setLexicalContext(lexicalContext);
    	try {
            long startTime = System.currentTimeMillis();
	        // In this streaming form, the measured time covers pushing every event to handler,
	        // including the handler's own work.
	        body.execute(focus, context, handler);
            long endTime = System.currentTimeMillis();
            System.out.println("Elapsed time: " + (endTime - startTime) + " ms");
    	}
    	finally {
        	context.setLexicalContext(oldLexicalContext);
    	}
    }

    /**
     * Constructor.
     */
    public TimedExpr(Expr expr, XmlLexicalContext lexicalContext) {
        body = expr;
        this.lexicalContext = lexicalContext;
    }
}
