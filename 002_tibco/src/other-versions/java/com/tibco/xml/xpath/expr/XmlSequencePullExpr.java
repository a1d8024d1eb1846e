/*
 * Gives sequence expressions a push-style execute built on their pull-style execute. The subclass
 * produces the whole sequence, which is then deep-copied into the supplied handler using the
 * context's load config.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

/**
 * Sequence version of a pull expr
 * 
 */
public abstract class XmlSequencePullExpr extends XmlSequenceExpr {

	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler out) throws ExprException, SAXException {
		XmlSequence seq = execute(focus, context);
		XmlSequenceSupport.deepCopy(seq, true, context.getLoadConfig(), true, out);
	}
}
