/*
 * Base for text-producing expressions that hold one main child expression and an optional
 * separator child, along with the source locator, escaping flag and lexical context that
 * subclasses read when they execute. Linking and plan output are fixed here and cover both
 * children, while each subclass supplies its own execute. Subclasses set the lexical context,
 * evaluate the children, wrap errors through the matching locator, and restore the previous
 * context.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

abstract class AbstractTwoChildExpr extends BufferedSequenceExpr {
	final protected Expr expr;
	final protected ExprSourceLocator locator;
	final protected boolean disableOutputEscaping;
	final protected Expr separatorExpr;
	final protected ExprSourceLocator separatorLocator;
	final protected XmlLexicalContext lexicalContext;

	public AbstractTwoChildExpr(Expr expr, ExprSourceLocator locator, boolean disableOutputEscaping,
			Expr separatorExpr, ExprSourceLocator separatorLocator, XmlLexicalContext lexicalContext) {
		super();
		this.expr = expr;
		// A locator is required because subclasses rewrap evaluation errors through it. The
		// separator locator and the main expression are not checked here.
		if (locator == null)
			throw new IllegalArgumentException();
		this.locator = locator;
		this.disableOutputEscaping = disableOutputEscaping;
		this.separatorExpr = separatorExpr;
		this.separatorLocator = separatorLocator;
		this.lexicalContext = lexicalContext;
	}

	/**
	 * The main expression must be non-null by the time linking happens. The separator is linked
	 * only when one was given.
	 */
	public final void link(ExprLinkContext context) {
		expr.link(context);
		if (separatorExpr != null) {
			separatorExpr.link(context);
		}
	}

	public final void showplan(final XmlContentHandler output, ExprPlanFormat format) throws SAXException {
		// Only the NATIVE plan format is supported. Any other format throws
		// UnsupportedOperationException carrying the format's text.
		if (ExprPlanFormat.NATIVE == format) {
			// The element name comes from the runtime class name, so each subclass is labelled by
			// its own class rather than by this base.
			ExpandedName textNodeExprName = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
			output.startElement(textNodeExprName, null, XSDL.UNTYPED_ANY);
			// The finally blocks make every startElement get its endElement, even when a child's
			// showplan throws.
			try {
				if (expr != null) {
					output.startElement(ExprElementNames.EXPR, null, XSDL.UNTYPED_ANY);
					try {
						expr.showplan(output, format);
					} finally {
						output.endElement(ExprElementNames.EXPR, null, XSDL.UNTYPED_ANY);
					}
				}
				// The SEPARATOR element is written only when a separator exists. With both
				// children null, only the outer element appears.
				if (separatorExpr != null) {
					output.startElement(ExprElementNames.SEPARATOR, null, XSDL.UNTYPED_ANY);
					try {
						separatorExpr.showplan(output, format);
					} finally {
						output.endElement(ExprElementNames.SEPARATOR, null, XSDL.UNTYPED_ANY);
					}
				}
			} finally {
				output.endElement(textNodeExprName, null, XSDL.UNTYPED_ANY);
			}
		} else
			throw new UnsupportedOperationException(format.toString());
	}

}
