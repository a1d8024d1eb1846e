package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.ArgumentCountException;

class EmptyFunction extends AbstractFunction {
	/**
	 * Each call returns a new factory. The initializer's method is empty, so no state is set.
	 */
	public static FunctionCallExprConstructor constructor()
	{
		return new FunctionCallExprConstructor() {
			{
				initEmpty();
			}

			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new EmptyFunction(name, args);
			}

			private final void initEmpty() {}
		};
	}

	private EmptyFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}


	/**
	 * Returns true if the argument is the empty sequence, otherwise false.
	 * 
	 * @param focus     the focus
	 * @param context   the context
	 * @return          an xs:boolean
	 * @exception ExprException the argument could not be evaluated
	 */
	public XmlSequence execute(final ExprFocus focus, ExprContext context) throws ExprException
	{
		// Only one argument is accepted, and other counts throw ArgumentCountException. Evaluation
		// errors are rewrapped with index 0.
		if (m_args.length == 1) {
			XmlSequence seq;
			try {
				seq = m_args[0].execute(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(0, m_name, e);
			}
			// Any non-empty sequence gives false, whether it has one item or many.
			if (seq.isEmpty())
				return XsBoolean.TRUE;
			return XsBoolean.FALSE;
		}
		throw new ArgumentCountException(m_name);
	}
}
