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

/**
 * The fn:exists function returns <code>true()</code> if
 * the input sequence arg contains any items, otherwise
 * it returns <code>false()</code>.
 */
final class ExistsFunction extends AbstractBooleanTypeFunction {

	public static FunctionCallExprConstructor constructor()
	{
		return new FunctionCallExprConstructor() {
			{
				initExists();
			}

			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new ExistsFunction(name, args);
			}

			private final void initExists() {}
		};
	}

	/**
	 * Private constructor.
	 * To construct, use {@link #constructor}.
	 */
	private ExistsFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	/**
	 * Utility method to get the native boolean value of this expression.
	 * @return true if the arg is not the empty sequence
	 */
	public boolean nativeValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Assumes at least one argument, because the count is checked only in execute. Errors
		// raised here are not rewrapped as DynamicArgumentError.
		return(!m_args[0].execute(focus, context).isEmpty());
	}

	/**
	 * Get the boolean value of this expression.
	 * @return true if the arg is not the empty sequence
	 */
	public XmlSequence execute(final ExprFocus focus, ExprContext context)
			throws ExprException
	{
		// Any count other than one throws ArgumentCountException before anything is evaluated.
		if (m_args.length != 1) {
			throw new ArgumentCountException(m_name);
		}
		XmlSequence seq;
		try {
			seq = m_args[0].execute(focus, context);
		} catch (ExprException e) {
			throw new DynamicArgumentError(0, m_name, e);
		}
		if (!seq.isEmpty())
			return XsBoolean.TRUE;
		return XsBoolean.FALSE;
	}

	/**
	 * Get the effective boolean value of this expression.
	 * @return true if the arg is not the empty sequence
	 */
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		// Gives the same answer as execute, but builds no XsBoolean and skips the count check.
		return nativeValue(focus, context);
	}

	/**
	 * Get the boolean value of this expression.
	 * @return true if the arg is not the empty sequence
	 */
	public boolean booleanValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		return nativeValue(focus, context);

	}

}
