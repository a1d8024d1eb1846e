/*
 * Stands for a named XSLT body that wraps one body expression. Linking passes straight to the
 * body, and showplan writes an element named after this class, holding an optional name child
 * followed by the body's own plan. evaluate runs the body under this node's lexical context and
 * puts the caller's context back afterwards. The name, static flag and lexical context are kept by
 * the superclass.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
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
 * <p>XSLT NamedBody.</p>
 */
final class NamedBodyExpr extends AbstractNamedExpr {

	/** the body expression */
	private final Expr body;

	/**
	 * <p>Constructor.</p>
	 */
	public NamedBodyExpr(ExpandedName name, Expr body, boolean isStatic, XmlLexicalContext lc) {
		super(name, isStatic, lc);
		// A body is required, so link and evaluate can call it without a null check.
		if (body == null) {
			throw new IllegalArgumentException("body is null");
		}
		this.body = body;
	}

	//
	// Method:Expr
	//

	public void link(ExprLinkContext ctx) {
		body.link(ctx);
	}

	public void showplan(
		XmlSequenceHandler destination,
		ExprPlanFormat format) throws SAXException {
		if (ExprPlanFormat.NATIVE == format) {
			// As in the other named bodies, the element name is the class name with its qualifiers
			// stripped.
			ExpandedName oen = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
			destination.startElement(oen, null, XSDL.UNTYPED_ANY);
			try {
				if (this.name != null) {
					destination.startElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
					try {
						destination.text(getName(), false);
					}
					finally {
						destination.endElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
					}
				}
				if (body != null) {
					// The body's plan is nested inside this element, so the plan output mirrors
					// the expression tree.
					body.showplan(destination, format);
				}
			} finally {
				destination.endElement(oen, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(format.toString());
		}
	}

	public XmlSequence evaluate(ExprFocus focus, ExprContext ctx) throws ExprException {
		// setLexicalContext returns the context it replaced, and that value is kept so it can be
		// put back.
		final XmlLexicalContext oldLexicalContext = ctx.setLexicalContext(lexicalContext);
		try {
			// The body's result is turned into a single XmlSequence, which evaluate returns.
			return ExprSequenceUtil.executeToSequence(body, focus, ctx);
		} finally {
			// The caller's lexical context is put back in finally, so an ExprException from the
			// body cannot leave this node's namespaces in effect.
			ctx.setLexicalContext(oldLexicalContext);
		}
	}

}
