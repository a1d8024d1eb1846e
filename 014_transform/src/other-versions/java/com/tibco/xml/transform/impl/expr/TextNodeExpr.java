/*
 * A text node is built from the child's typed value. Pull execution gets a tree node builder from
 * the context's sequence builder factory, sends the value as one text event, and returns the
 * finished node. The plan output wraps the child's plan in an element named after this class.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.expr.XmlSequencePullExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class TextNodeExpr extends XmlSequencePullExpr {
	final private Expr expr;

	public TextNodeExpr(Expr expr) {
		// The child is not checked. A null child fails at the first link, plan or execute call.
		this.expr = expr;
	}

	public void link(ExprLinkContext context) {
		expr.link(context);
	}

	public void showplan(final XmlContentHandler output, final ExprPlanFormat format) throws SAXException {
		if (ExprPlanFormat.NATIVE == format) {
			// The name comes from the runtime class name. Only the NATIVE format is supported, and
			// any other format throws.
			ExpandedName textNodeExprName = new ExpandedName(StripQualifiers.strip(this.getClass().getName()));
			output.startElement(textNodeExprName, null, XSDL.UNTYPED_ANY);
			try {
				expr.showplan(output, format);
			} finally {
				output.endElement(textNodeExprName, null, XSDL.UNTYPED_ANY);
			}
		} else
			throw new UnsupportedOperationException(format.toString());
	}

	public XmlSequence execute(final ExprFocus focus, final ExprContext context) throws ExprException {
		XmlTreeNodeBuilder builder = context.getSequenceBuilderFactory().newTreeNodeBuilder();
		XmlContentHandler handler = builder.getContentHandler();
		// The value is computed before any text is written. Evaluation errors propagate as
		// ExprException without a locator.
		XmlTypedValue stringTypedValue = expr.typedValue(focus, context);
		try {
			// The value is written even when it is empty. The false flag matches what the other
			// text expressions pass for escaped output.
			handler.text(stringTypedValue, false);
		} catch (SAXException exc) {
			// Any SAXException is turned into an unchecked RuntimeException, because this method
			// can only declare ExprException.
			throw new RuntimeException();
		}
		return builder.getTreeNode();
	}
}
