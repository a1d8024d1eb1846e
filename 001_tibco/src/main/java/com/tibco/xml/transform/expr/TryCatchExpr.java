/*
 * Runs one expression with its own lexical context installed and passes any ExprException from it
 * through an exception factory. Both the streaming and the sequence-returning forms of execute
 * swap the context in, run the wrapped expression, and restore the caller's context in a finally
 * block. The constructor rejects null for each of its three arguments. Linking goes to the wrapped
 * expression, and plan output is not supported.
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
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Runs an expression with its own lexical context and rewraps any
 * ExprException through the exception factory.
 */
final class TryCatchExpr extends AbstractExpr {

	/**
	 * Never null; the constructor checks all three fields.
	 */
	private final Expr 						tryExpr;
	private final ExprExceptionFactory 		exceptionFactory;
	private final XmlLexicalContext 		lexicalContext;

	public void link(ExprLinkContext fcf) {
		tryExpr.link(fcf);
	}

    public void showplan(XmlContentHandler ch, ExprPlanFormat ql)
    {
        throw new UnsupportedOperationException(getClass().getName());
    }

	public void execute(ExprFocus focus, ExprContext st, XmlSequenceHandler ch) throws ExprException, SAXException {
	    // The previous context is kept so the finally block can restore it on success or on
	    // failure.
	    final XmlLexicalContext oldXlc = st.setLexicalContext(lexicalContext);
	    try {
	        tryExpr.execute(focus, st, ch);
        } catch (ExprException e) {
            // The factory receives the original exception, and whatever it returns is thrown.
            // Because catch runs before finally, the factory is called while this expression's
            // lexical context is still installed. SAXException is not caught and passes through
            // unwrapped.
            throw exceptionFactory.createExprException(e);
        } finally {
		    st.setLexicalContext(oldXlc);
        }
    }

	public XmlSequence execute(ExprFocus focus, ExprContext st) throws ExprException {
		final XmlSequence seq;
	    final XmlLexicalContext oldXlc = st.setLexicalContext(lexicalContext);
	    try {
	        // seq is final and assigned only here, so the return after the finally block is
	        // reached only when the wrapped expression succeeded.
	        seq = tryExpr.execute(focus, st);
        } catch (ExprException e) {
            throw exceptionFactory.createExprException(e);
        } finally {
		    st.setLexicalContext(oldXlc);
        }
		return seq;
	}

	/**
	 * Each null argument raises an IllegalArgumentException with no message, so execute can use
	 * the fields without checks.
	 */
	public TryCatchExpr(Expr tryExpr, ExprExceptionFactory exceptionFactory, XmlLexicalContext lexicalContext) {
		if (tryExpr == null) {
			throw new IllegalArgumentException();
		}
		if (exceptionFactory == null) {
		    throw new IllegalArgumentException();
		}
		if (lexicalContext == null) {
		    throw new IllegalArgumentException();
		}
		this.tryExpr = tryExpr;
		this.exceptionFactory = exceptionFactory;
		this.lexicalContext = lexicalContext;
	}
}
