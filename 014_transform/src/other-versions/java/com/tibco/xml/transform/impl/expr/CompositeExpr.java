/*
 * A fixed array of child expressions is run one after another into the same handler, so their
 * outputs are concatenated in array order. Link and showplan also walk the array in order. The
 * plan gets no wrapping element, so the children appear as siblings.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

class CompositeExpr extends BufferedSequenceExpr {
	final private Expr[] exprs;

	public CompositeExpr(Expr[] exprs) {
		// The array is stored as given. A null array or a null element fails at the first link,
		// plan or execute call.
		this.exprs = exprs;
	}

	public void link(ExprLinkContext context) {
		for (int i = 0; i < exprs.length; i++) {
			exprs[i].link(context);
		}
	}

	public void showplan(XmlContentHandler output, ExprPlanFormat format) throws SAXException {
		for (int i = 0; i < exprs.length; i++) {
			exprs[i].showplan(output, format);
		}
	}

	public void execute(final ExprFocus focus, final ExprContext context, final XmlSequenceHandler sequenceHandler)
			throws ExprException, SAXException {
		for (int i = 0; i < exprs.length; i++) {
			Expr expr = exprs[i];
			// All children share the same focus and context. An exception stops the loop, and the
			// output of earlier children stays written.
			expr.execute(focus, context, sequenceHandler);
		}
	}

}
