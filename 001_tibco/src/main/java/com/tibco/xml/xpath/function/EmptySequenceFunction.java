/*
 * Provides a zero-argument function whose result is the empty sequence. Instances come from the
 * anonymous constructor returned by constructor().
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.NoArgsError;

class EmptySequenceFunction extends AbstractFunction {
	public static FunctionCallExprConstructor constructor()
	{
		return new FunctionCallExprConstructor() {
			{
				initEmptySequence();
			}

			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new EmptySequenceFunction(name, args);
			}

			private final void initEmptySequence() {}
		};
	}

	public XmlSequence execute(final ExprFocus focus, ExprContext context)
			throws ExprException {
		// Arity is checked only here, at execution, so a call with arguments is built without
		// complaint and fails when run with NoArgsError.
		if (m_args.length == 0)
			return ItemSequence.EMPTY;
		throw new NoArgsError(m_name);
	}

	private EmptySequenceFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
