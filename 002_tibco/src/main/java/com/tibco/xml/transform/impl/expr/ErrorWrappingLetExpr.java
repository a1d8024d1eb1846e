/*
 * Evaluates a select expression, binds its result to a variable in a new scope, and streams the
 * return expression to the caller's handler. Unlike a plain let, a failure while computing the
 * bound value is rethrown through the location wrapper as an error on the select attribute, while
 * failures in the return expression pass through untouched. The value is fully materialised as a
 * sequence before the scope is opened.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * "[Definition]: Exceptions that occur during the xsl:variable construct’s
 *  evaluation of its select attribute.  ctx-node must be the current node when
 *  computing the value of the xsl:variable's select attribute"
 */
class ErrorWrappingLetExpr extends BufferedSequenceExpr {
	
	private final ExpandedName name;
	private final Expr inExpr;
	private final Expr returnExpr;
	private final ExprLocation errorWrapper;

	public ErrorWrappingLetExpr(ExpandedName name, Expr inExpr, Expr returnExpr,
			ExprLocation errorWrapper) {
		// Name and both expressions are required; the error wrapper is consulted only when the
		// select evaluation fails.
		if (name == null) {
			throw new IllegalArgumentException();
		}
		if (inExpr == null) {
			throw new IllegalArgumentException();
		}
		if (returnExpr == null) {
			throw new IllegalArgumentException();
		}
		this.name = name;
		this.inExpr = inExpr;
		this.returnExpr = returnExpr;
		this.errorWrapper = errorWrapper;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext lc) {
		inExpr.link(lc);
		returnExpr.link(lc);
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.xquery.ExprPlanFormat)
	 */
	public void showplan(XmlContentHandler ch, ExprPlanFormat format)
			throws SAXException {
		if (ExprPlanFormat.NATIVE == format) {
			final ExpandedName classname = ExpandedName
					.makeName(StripQualifiers.strip(getClass().getName()));

			ch.startElement(classname, null, XSDL.UNTYPED_ANY);
			try {
				if (name != null) {
					ch.attribute(XslConstants.ATTR_NAME, name, null);
				}
				if (inExpr != null) {
					// The bound expression is nested under an element named after the select
					// attribute, matching how its errors are reported.
					ch.startElement(XslConstants.ATTR_SELECT, null,
							XSDL.UNTYPED_ANY);
					try {
						inExpr.showplan(ch, format);
					} finally {
						ch.endElement(XslConstants.ATTR_SELECT, null,
								XSDL.UNTYPED_ANY);
					}
				}
				if (returnExpr != null) {
					returnExpr.showplan(ch, format);
				}
			} finally {
				ch.endElement(classname, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(format.toString());
		}
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus,
	 *      com.tibco.xml.xquery.ExprContext,
	 *      com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void execute(ExprFocus focus, ExprContext context,
			XmlSequenceHandler seqHandler) throws ExprException, SAXException {
		XmlSequence inObjects;
		try {
			// Evaluated before the variable stack is pushed, so the select expression sees only
			// the enclosing bindings and a failure here leaves the stack untouched.
			inObjects = inExpr.execute(focus, context); 
		} catch (ExprException e) {
			// Only ExprException is converted; the result names the select attribute, so the
			// message points at where the variable's value came from.
			throw errorWrapper.wrapAttribute(XslConstants.ATTR_SELECT, e);
		}
		context.pushVariableStack();
		try {
			context.getInScopeVariables().setVariableValue(name, inObjects);
			returnExpr.execute(focus, context, seqHandler);
		} finally {
			// Popped in finally so the scope is closed whether or not the return expression
			// throws.
			context.popVariableStack();
		}
	}
}
