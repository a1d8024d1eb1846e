/*
 * Implements the pull form of execute by running a subclass's push form into a sequence builder
 * and returning the buffered sequence. In legacy mode the events are bracketed by startFragment
 * and endFragment; otherwise by startDocument and endDocument. In both branches the closing call
 * is in finally. A SAXException from the handler is rethrown inside a RuntimeWrapException, and an
 * ExprException passes through.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.xpath.expr.XmlSequenceExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

/**
 * Convenience class to simplify construction of sequence expressions which
 * simply generate an input sequence of events and buffer it.
 */
public abstract class BufferedSequenceExpr extends XmlSequenceExpr {

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		try {
	        // The two branches differ only in which bracket pair surrounds the pushed events.
	        if (context.isLegacyMode()) {
	            XmlSequenceBuilder builder = context.getSequenceBuilderFactory().newSequenceBuilder();
	            XmlSequenceHandler seq = builder.getSequenceHandler();
	            seq.startFragment();
	            try {
	            	execute(focus, context, seq);
	            } finally {
	            	seq.endFragment();
	            }
	            return builder.getSequence();
	        } else {
	            XmlSequenceBuilder builder = context.getSequenceBuilderFactory().newSequenceBuilder();
	            XmlSequenceHandler seq = builder.getSequenceHandler();
	            seq.startDocument();
	            try {
	            	execute(focus, context, seq);
	            } finally {
	            	seq.endDocument();
	            }
	            return builder.getSequence();
	        }
		} catch (SAXException sax) {
			throw new RuntimeWrapException(sax);
		}
	}
	
}
