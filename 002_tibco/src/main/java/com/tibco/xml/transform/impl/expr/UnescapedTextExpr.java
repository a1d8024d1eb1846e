/*
 * Writes the typed value of a wrapped expression as text framed by the JAXP
 * disable-output-escaping and enable-output-escaping processing instructions, which a serializer
 * honouring them treats as raw output. Only the streaming form adds the markers; the pull form
 * returns the child's result unchanged. Plan display is unsupported.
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

final class UnescapedTextExpr extends XmlSequencePullExpr {

	private final Expr expr;

	public UnescapedTextExpr(Expr expr) {
		// A null child is rejected with an IllegalArgumentException whose message is the Expr
		// class name.
		if (expr == null) {
			throw new IllegalArgumentException(
					new NullPointerException(Expr.class.getName()).getMessage());
		}
		this.expr = expr;

	}

	public void link(ExprLinkContext ph) {
		expr.link(ph);
	}

	public void showplan(XmlContentHandler h, ExprPlanFormat format)
			throws SAXException {
        throw new UnsupportedOperationException(getClass().getName());
	}


	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler h) throws ExprException, SAXException {
		Expr expr1 = expr;
		ExprFocus f = focus;
		ExprContext c = context;
		XmlTypedValue value = expr1.typedValue(f, c);
		// An empty value emits nothing at all, not even the processing instructions, so no empty
		// unescaped block reaches the output.
		if(!value.isEmpty()) {
			h.processingInstruction("javax.xml.transform.disable-output-escaping", "");
		    // Unlike TextNodeExpr, the text flag is passed as true here.
		    h.text(value,true);
			h.processingInstruction("javax.xml.transform.enable-output-escaping", "");
		}		    
		return;
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// The pull form only delegates, so a caller using it gets ordinary escaped content with no
		// markers.
		XmlSequence result = expr.execute(focus, context);
		return result;
	}
}
