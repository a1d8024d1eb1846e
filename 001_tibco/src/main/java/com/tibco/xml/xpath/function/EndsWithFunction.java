/*
 * Implements ends-with(): both arguments are evaluated as strings in order, wrapped as XmlString,
 * and the first string's endsWith result is returned as the sequence. A three-argument call with a
 * collation throws UnsupportedOperationException, and any other count throws TwoOrThreeArgsError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlString;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoOrThreeArgsError;
import com.tibco.xml.xquery.error.DynamicArgumentError;

/**
 * The ends-with() function.
 */
class EndsWithFunction extends AbstractFunction
{
	public static FunctionCallExprConstructor constructor()
	{
		return new FunctionCallExprConstructor() {
			{
				initEndsWith();
			}

			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new EndsWithFunction(name, args);
			}

			private final void initEndsWith() {}
		};
	}

	private EndsWithFunction(ExpandedName name, Expr[] args)
	{
		super(name, args);
	}



	public XmlSequence execute(final ExprFocus focus, ExprContext context) throws ExprException
	{
		if (m_args.length == 2) {
			XmlString lhs, rhs;
			// Each evaluation failure is rewrapped with its zero-based position, 0 here and 1
			// below, so the error names the failing argument.
			try {
				lhs = XsString.newXmlString(m_args[0].stringValue(focus, context));
			} catch (ExprException e) {
				throw new DynamicArgumentError(0, m_name, e);
			}
			try {
				rhs = XsString.newXmlString(m_args[1].stringValue(focus, context));
			} catch (ExprException e) {
				throw new DynamicArgumentError(1, m_name, e);
			}
			// The left operand is evaluated fully before the right one, so an error in the first
			// argument is reported even if the second would also fail.
			return lhs.endsWith(rhs);
		} else if (m_args.length == 3) {
			// TODO handle collationLiteral
			throw new UnsupportedOperationException(m_name.getLocalName()
					+ "(operand1, operand2, collationLiteral)");
		}
		throw new TwoOrThreeArgsError(m_name);
	}

}
