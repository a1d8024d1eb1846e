/*
 * Expression that evaluates its primary expression, atomizes the result under its own lexical
 * context and writes it as one text event. When the value has several atoms and a secondary
 * expression exists, that expression supplies a separator placed between them.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

final class TextConstructorExpr extends ConstructorExpr {

	public void execute(ExprFocus loopCtx, ExprContext context, XmlSequenceHandler out)
	throws ExprException, SAXException {
		XmlLexicalContext lastContext = context.setLexicalContext(lexicalContext);
		try {
			XmlSequence seq1;
			try {
				seq1 = primaryExpr.execute(loopCtx, context);
			} catch (ExprException e) {
				// Errors from the primary expression are converted by primaryErrorHandler, and
				// errors from the separator by secondaryErrorHandler.
				throw primaryErrorHandler.create(e);
			}

			XmlTypedValue seq = SequenceUtil.getTypedValue2(seq1, context.getLoadConfig(), context.isLegacyMode(), lexicalContext);
			
			int size = seq.size(); 
			// An empty value writes no text event.
			if (size == 0) {
				return;
			} else if (size == 1) {
				// A single value needs no separator
				out.text(seq.getAtom(0), false);
				// A single atom is written on its own, and the separator expression is never
				// evaluated.
				return;
			} else if (secondaryExpr != null) {
				// Separate multiple values by separator
				String separator;
				try {
					separator = secondaryExpr.stringValue(loopCtx, context);
				} catch (ExprException e) {
					throw secondaryErrorHandler.create(e);
				}
				// The separator is evaluated once per call, then every atom is appended in order
				// to one AtomSequenceValue built from it, which goes out as a single text event.
				AtomSequenceValue separated = new AtomSequenceValue(separator);
				for (int j = 0; j < size; j++) {
					separated.append2(seq.getAtom(j));
				}
				out.text(separated, false);
			} else {
				// With no separator expression, the whole typed value goes out in one text event.
				out.text(seq, false);
			}
		} finally {
			context.setLexicalContext(lastContext);
		}
	}

	public TextConstructorExpr(Expr primaryExpr, ExprExceptionFactory primaryEH,
			Expr secondaryExpr, ExprExceptionFactory secondaryEH,
			boolean mustNotBeEmpty, XmlLexicalContext lexicalContext) {
		super(primaryExpr, primaryEH, mustNotBeEmpty, secondaryExpr, secondaryEH, lexicalContext);
	}

}
