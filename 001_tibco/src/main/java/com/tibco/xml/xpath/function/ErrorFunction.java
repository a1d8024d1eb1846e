/*
 * Implements error(), which signals an error through the ExprContext. With no arguments it calls
 * context.error(). With one argument it evaluates it and passes either the single item or
 * ExprError.ILLEGAL_ARGUMENT_EXCEPTION. The empty sequence is returned only if the context's error
 * call returns normally, and other argument counts throw ZeroOrOneArgError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.ZeroOrOneArgError;
import com.tibco.xml.xquery.ExprError;

/**
 * The error() function.
 */
class ErrorFunction extends AbstractFunction {
	public static FunctionCallExprConstructor constructor()
	{
		return new FunctionCallExprConstructor() {
			{
				initError();
			}

			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new ErrorFunction(name, args);
			}

			private final void initError() {}
		};
	}

	private ErrorFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	public XmlSequence execute(final ExprFocus focus, ExprContext context)
			throws ExprException {
		if (m_args.length == 0) {
			// Whether signalling stops evaluation is decided by the context; the return below runs
			// only if error() comes back.
			context.error();
			return ItemSequence.EMPTY;
		} else if (m_args.length == 1) {
			XmlSequence error;
			try {
				error = m_args[0].execute(focus, context);
			} catch (ExprException e) {
				// An error raised while evaluating the argument is reported as a failure of
				// argument 0 rather than passed to context.error.
				throw new DynamicArgumentError(0, m_name, e);
			}
			// A single item is passed through as the error. An empty or multi-item argument both
			// fall back to ExprError.ILLEGAL_ARGUMENT_EXCEPTION.
			if (error.isSingleton()) {
				context.error(error.getItem(0));
			} else if (error.isEmpty()) {
				context.error(ExprError.ILLEGAL_ARGUMENT_EXCEPTION);
			} else {
				context.error(ExprError.ILLEGAL_ARGUMENT_EXCEPTION);
			}
			return ItemSequence.EMPTY;
		}
		throw new ZeroOrOneArgError(m_name);
	}

}
