/*
 * Runs a body expression with a given lexical context installed, restoring the caller's context
 * afterwards even if the body throws. The name and parameter names are only stored for callers to
 * read through the getters; execute and link use only the body.
 */
package com.tibco.xml.transform.impl.expr;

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

/***
 * An expr that executes its body within a given lexical context.
 *
 */
final class LexicalScopeExpr extends BufferedSequenceExpr {

	/**
	 * Not used during execution; exposed through getName.
	 */
	private final ExpandedName name;
	private final Expr body;
	/**
	 * Not used during execution; exposed through getParamNames.
	 */
	private final ExpandedName[] paramNames;
	private final XmlLexicalContext lexicalContext;

	public LexicalScopeExpr(ExpandedName name, Expr body, ExpandedName[] paramNames, XmlLexicalContext lexicalContext) {
		this.name = name;
		this.body = body;
		this.paramNames = paramNames;
		this.lexicalContext = lexicalContext;
	}
	
	public ExpandedName getName() {
		return this.name;
	}

	public ExpandedName[] getParamNames() {
		return this.paramNames;
	}
	
   /*
    * @see com.tibco.xml.xquery.Expr#link(ExprLinkContext)
    */
	public void link(ExprLinkContext linkContext) {
		// Only the body is linked; the name and parameter names need no linking.
		this.body.link(linkContext);
	}

   /*
    * @see ExprNode#showplan(XmlContentHandler, ExprPlanFormat)
    */
	public void showplan(XmlContentHandler sh, ExprPlanFormat f) {
		// No plan format is supported for this expression, not even the native one.
		throw new UnsupportedOperationException(getClass().getName());
	}


	/*------------------------------------------------------------------------------*
	 * Function Implementation
	 *------------------------------------------------------------------------------*/
	
   /**
    * @see ExprNode#execute(ExprFocus,ExprContext,XmlSequenceHandler)
    */
	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException {

		final XmlLexicalContext oldLexicalContext = context.setLexicalContext(this.lexicalContext);
		try {
			// The body writes straight to the caller's handler under the swapped lexical context.
			this.body.execute(focus, context, handler);
		} finally {
			context.setLexicalContext(oldLexicalContext);
		}
	}

}
