/*
 * Handles three kinds of expression: a parenthesized expression becomes ( child ), an empty
 * sequence becomes (), and a marker becomes its string value between << and >>. In every case
 * ignorable slots 0 and 1 sit just inside the opening and closing delimiters, so an empty sequence
 * still writes both slots between its parentheses. Any other expression type is rejected, with its
 * class name as the message.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmEmptySequenceExpr;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmMarkerExpr;
import com.tibco.xml.xquery.model.QmParenthesizedExpr;

/**
 * ( expr )
 * ()
 * <<marker>>
 */
class ParenthesizedExprFormat extends AbstractLexicalFormatter implements QmParenthesizedFormat {
	
	public void format(QmExpr expr, StringBuffer buf, QmExprFormat formatMap, 
						NamespaceToPrefixResolver resolver, XmlConvention convention) {
		if (expr instanceof QmParenthesizedExpr) {
			buf.append('(');
			appendIgnorable(buf, 0);
			formatMap.format(expr.getQmChildren()[0], buf, resolver, convention);
			appendIgnorable(buf, 1);
			buf.append(')');			
		} else if(expr instanceof QmEmptySequenceExpr) {
			buf.append('(');
			appendIgnorable(buf, 0);
			appendIgnorable(buf, 1);
			buf.append(')');
		} else if(expr instanceof QmMarkerExpr) {
			/* write the marker's string value between << and >> */
			QmMarkerExpr marker = (QmMarkerExpr) expr;
			buf.append("<<");
			appendIgnorable(buf, 0);
			buf.append(marker.getStringValue());
			appendIgnorable(buf, 1);
			buf.append(">>");
		} else {
			throw new IllegalArgumentException(expr.getClass().getName());
		}
	}
}
