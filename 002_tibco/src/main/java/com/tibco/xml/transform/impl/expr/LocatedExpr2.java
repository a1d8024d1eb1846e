/*
 * Runs a wrapped expression under a fixed lexical context and attaches a source location to its
 * errors. Each ExprException from the child is replaced by locator.wrap(e), and the previous
 * lexical context is restored in finally. Unlike LexicalContextExpr, it calls the child directly
 * and adds no fragment bracketing.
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

final class LocatedExpr2 extends XmlSequenceExpr {

	private final Expr expr;
    private final ExprSourceLocator locator;
    private final XmlLexicalContext lexicalContext;
	
	public LocatedExpr2(Expr expr, ExprSourceLocator locator, XmlLexicalContext lexicalContext) {
        // All three arguments are required, so execution never meets a null child, locator or
        // context.
        if( expr == null ) throw new IllegalArgumentException();
        if( locator == null ) throw new IllegalArgumentException();
        if( lexicalContext == null ) throw new IllegalArgumentException();
		this.expr = expr;
        this.locator = locator;
        this.lexicalContext = lexicalContext;
	}

	public void link(ExprLinkContext context) {
		expr.link(context);
	}

	public void showplan(XmlContentHandler h,ExprPlanFormat format) {
		throw new UnsupportedOperationException(getClass().getName());
	}



	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler h) throws ExprException, SAXException {
		// The child runs with this lexical context and the previous one is restored on every exit
		// path, including the rethrow below.
		XmlLexicalContext old = context.setLexicalContext(lexicalContext);
		try{
			expr.execute(focus, context,h);
		}catch (ExprException e) {
			// Only ExprException is wrapped; a SAXException from the handler passes through
			// without location information.
			throw locator.wrap(e);
		}finally{
			context.setLexicalContext(old);
		}
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		XmlLexicalContext old = context.setLexicalContext(lexicalContext);
		try{
			// The pull form returns the child's result as is, with the same error wrapping and
			// context restore as the streaming form.
			return expr.execute(focus, context);
		}catch(ExprException e){
			throw locator.wrap(e);
		}finally{
			context.setLexicalContext(old);
		}
	}
}
