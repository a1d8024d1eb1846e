/*
 * The child expression is wrapped. When streamed, a non-empty typed value is emitted as unescaped
 * text, bracketed by the JAXP disable and enable output-escaping processing instructions. When
 * pulled, the child's sequence is returned unchanged with no instructions. No lexical context is
 * set and no errors are rewrapped.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xpath.expr.XmlSequencePullExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class DisableEscapingTextExpr extends XmlSequencePullExpr {
	final private Expr expr;

	public DisableEscapingTextExpr(Expr expr) {
		// A null child is rejected. The exception message is the fully qualified Expr class name,
		// taken from the NullPointerException built with it.
		if (null == expr)
			throw new IllegalArgumentException(new NullPointerException(Expr.class.getName()).getMessage());

		this.expr = expr;
	}

	public void link(ExprLinkContext context) {
		expr.link(context);
	}

	/**
	 * Plan output is not supported for this expression.
	 */
	public void showplan(final XmlContentHandler output, final ExprPlanFormat format) throws SAXException {
		throw new UnsupportedOperationException(this.getClass().getName());
	}

	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler sequenceHandler)
			throws ExprException, SAXException {
		XmlTypedValue stringTypedValue;

		stringTypedValue = expr.typedValue(focus, context);

		// An empty value produces neither the instructions nor a text event.
		if (!stringTypedValue.isEmpty()) {
			// The order is fixed: disable, then the text flagged true, then enable. Dropping the
			// closing instruction would leave the following output unescaped.
			sequenceHandler.processingInstruction("javax.xml.transform.disable-output-escaping", "");
			sequenceHandler.text(stringTypedValue, true);
			sequenceHandler.processingInstruction("javax.xml.transform.enable-output-escaping", "");
		}
	}

	/**
	 * The pull form skips the escaping instructions entirely and returns whatever the child
	 * produces.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		return expr.execute(focus, context);
	}
}
