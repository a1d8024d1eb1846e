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
 * Located message output. This is the same as a message, except that failures
 * of the content are wrapped with the content's source location, and a
 * {@link TmYesOrNoAttributeException} is raised if the terminate attribute is
 * not yes or no.
 */
final class LocatedMessageExpr extends RuntimeExpr {

	private final Expr content;

	private final ExprSourceLocator contentLocator;

	private final XmlLexicalContext lexicalContext;

	public LocatedMessageExpr(Expr content,
			ExprSourceLocator contentLocator, Expr expr,
			ExprSourceLocator locator, XmlLexicalContext lexicalContext) {
		super(expr, locator);
		this.content = content;
		this.contentLocator = contentLocator;
		this.lexicalContext = lexicalContext;
	}

	/**
	 * @see com.tibco.xml.transform.impl.expr.RuntimeExpr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	@Override
	public void link(ExprLinkContext lc) {
		super.link(lc);
		// The flag expression inherited from RuntimeExpr and the content, when present, are both linked.
		if (content != null) {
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
				XmlSequence result;
				try {
					// Content failures are wrapped with the content's own location, while flag
					// failures use the instruction's locator. A maintainer can tell the two apart
					// by the reported location.
					result = content.execute(focus, context);
				} catch (ExprException e) {
					throw contentLocator.wrap(e);
				}
				// The content is fully evaluated before the flag is checked, so a content error
				// takes precedence over a bad yes/no value.
				context.message(result, evaluateYesNo(focus, context));
			} else {
				context.message(ItemSequence.EMPTY, evaluateYesNo(focus, context));
			}
		} finally {
			// The caller's lexical context is restored on every exit path, including wrapped
			// failures.
			context.setLexicalContext(parentContext);
		}
		// The message instruction always yields an empty sequence.
		return ItemSequence.EMPTY;
	}
}
