/*
 * Emits a message with no content: it swaps in its own lexical context, reports an empty sequence
 * with the terminate flag computed by the inherited yes/no check, restores the caller's context,
 * and yields an empty result.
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
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

/**
 * Message output without content.
 */
final class EmptyMessageExpr extends RuntimeExpr {

	private final XmlLexicalContext lexicalContext;

	public EmptyMessageExpr(Expr expr, ExprSourceLocator locator,
			XmlLexicalContext lexicalContext) {
		// Linking is inherited, so only the flag expression is linked; there is no content to
		// link.
		super(expr, locator);
		this.lexicalContext = lexicalContext;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
	 */
	public void showplan(XmlContentHandler ch, ExprPlanFormat format)
			throws SAXException {
		if (ExprPlanFormat.NATIVE == format) {
			final ExpandedName classname = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			
			// With no content, the native plan is just an empty element named after the class.
			ch.startElement(classname, null, XSDL.UNTYPED_ANY);
			ch.endElement(classname, null, XSDL.UNTYPED_ANY);
		} else {
			throw new UnsupportedOperationException(format.toString());
		}
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context)
			throws ExprException {
		XmlLexicalContext parentContext = context.setLexicalContext(lexicalContext);
		try {
			// The flag is evaluated while this lexical context is active; a missing flag
			// expression counts as no, and any value other than yes or no raises a located error.
			context.message(ItemSequence.EMPTY, evaluateYesNo(focus, context));
		} finally {
			context.setLexicalContext(parentContext);
		}
		return ItemSequence.EMPTY;
	}
}
