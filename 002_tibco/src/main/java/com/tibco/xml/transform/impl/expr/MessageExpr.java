/*
 * Emits a message whose content is the pulled result of a content expression, together with a
 * terminate flag from the inherited yes/no check. The instruction's lexical context is active for
 * both evaluations and restored afterwards, and the expression always yields an empty sequence, so
 * it adds nothing to the surrounding output.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

/**
 * Message output with content.
 */
final class MessageExpr extends RuntimeExpr {

	private final Expr content;
	private final XmlLexicalContext lexicalContext;
	
	public MessageExpr(Expr content, Expr expr,
			ExprSourceLocator locator, 
			XmlLexicalContext lexicalContext) {
		super(expr, locator);
		this.content = content;
		this.lexicalContext = lexicalContext;
	}

	/**
	 * @see com.tibco.xml.transform.impl.expr.RuntimeExpr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	@Override
	public void link(ExprLinkContext lc) {
		super.link(lc);
		if (content != null) {
			// Content is optional; when it is absent, the message is sent with an empty sequence.
			content.link(lc);
		}
	}
	
	/**
	 * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
	 */
	public void showplan(XmlContentHandler ch, ExprPlanFormat format)
			throws SAXException {
		if (ExprPlanFormat.NATIVE == format) {
			final ExpandedName classname = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			
			ch.startElement(classname, null, XSDL.UNTYPED_ANY);
			try {
				content.showplan(ch, format);
			} finally {
				ch.endElement(classname, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(format.toString());
		}
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context)
			throws ExprException {
		XmlLexicalContext parentContext = context.setLexicalContext(lexicalContext);
		try {
			if (content != null) {
				// Java evaluates arguments left to right, so the content runs before the flag; a
				// content failure surfaces first and unwrapped, while flag failures are wrapped
				// with the locator.
				context.message(content.execute(focus, context), evaluateYesNo(focus, context));
			} else {
				context.message(ItemSequence.EMPTY, evaluateYesNo(focus, context));
			}
		} finally {
			// Restored even when evaluation or message reporting throws, so later expressions see
			// the caller's context.
			context.setLexicalContext(parentContext);
		}
		return ItemSequence.EMPTY;
	}	
}
