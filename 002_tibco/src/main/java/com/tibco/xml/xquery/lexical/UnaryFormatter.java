/*
 * Writes a unary plus or minus expression: the symbol, any whitespace or comment stored in slot 0,
 * then the operand through formats.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmOperator;
import com.tibco.xml.xquery.model.QmUnaryExpr;

final class UnaryFormatter extends AbstractLexicalFormatter implements QmUnaryFormat
{
	public void format(
			final QmExpr expr,
			final StringBuffer buf,
			final QmExprFormat formats,
			final NamespaceToPrefixResolver nsMapper,
			final XmlConvention conventions)
	{
		final QmUnaryExpr myexpr = (QmUnaryExpr)expr;
		final QmExpr subexpr = myexpr.getQmChildren()[0];

		buf.append(operatorSymbol(myexpr.getOperator()));
		// sub expression comes directly after symbol
		appendIgnorable(buf, 0);

		formats.format(subexpr, buf, nsMapper, conventions);
	}

	private String operatorSymbol(final QmOperator op)
	{
		if (op == QmOperator.UnaryPlus)
			return "+";
		if (op == QmOperator.UnaryMinus)
			return "-";
		// Any other operator is rejected, with its string form as the message.
		throw new UnsupportedOperationException(op.toString());
	}
}
