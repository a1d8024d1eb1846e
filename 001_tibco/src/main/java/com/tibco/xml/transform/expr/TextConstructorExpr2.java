/*
 * Constructs a text node from the typed value of a single operand expression. Each execute call
 * computes the operand's typed value, writes it as text into a new tree-node builder from the
 * context's factory, and returns the built node as the result sequence. Linking is passed on to
 * the operand. A plan can be shown only in the native format, as an element named after the class
 * that wraps the operand's plan.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.expr.StreamingExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Builds a text node from the typed value of its operand.
 */
final class TextConstructorExpr2 extends StreamingExpr
{
	private final Expr operand;

	public void link(ExprLinkContext fcf)
	{
		operand.link(fcf);
	}

	public void showplan(XmlContentHandler ch, ExprPlanFormat ql) throws SAXException
	{
		if (ExprPlanFormat.NATIVE == ql)
		{
			// The element name is the class name with its qualifiers stripped. endElement runs in
			// finally, so the element is closed even if the operand's plan output throws.
			ExpandedName en = new ExpandedName(StripQualifiers.strip(getClass().getName()));
			ch.startElement(en, null, XSDL.UNTYPED_ANY);
			try
			{
				operand.showplan(ch, ql);
			}
			finally
			{
				ch.endElement(en, null, XSDL.UNTYPED_ANY);
			}
		}
		else
		{
			// Any non-native plan format is refused.
			throw new UnsupportedOperationException(ql.toString());
		}
	}

	public XmlSequence execute(ExprFocus f, ExprContext context)
			throws ExprException
	{
		// A new builder is made for each call, so each evaluation returns its own text node.
		XmlTreeNodeBuilder treeBuilder = context.getSequenceBuilderFactory().newTreeNodeBuilder();
		XmlContentHandler ch = treeBuilder.getContentHandler();

		// The operand is evaluated before any output is written; an ExprException from it
		// propagates unchanged.
		XmlTypedValue value = operand.typedValue(f, context);
		try
		{
			ch.text(value, false);
		}
		catch (SAXException e)
		{
			// A SAXException from writing the text is rethrown as a RuntimeException with no
			// message or cause.
			throw new RuntimeException();
		}
		return treeBuilder.getTreeNode();
	}

	public TextConstructorExpr2(Expr x)
	{
		super();
		this.operand = x;
	}

}
