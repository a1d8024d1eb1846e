package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Implementation of the fn:seconds-from-dayTimeDuration function
 *
 * [Definition: The seconds component of a dayTimeDuration is a (possibly zero-length) sequence of digits, with no sign. Leading zeroes are not permitted. If the sequence of digits is of length greater than one then its first character must not be zero. If the seconds component is present then it may have a fractional part suffix representing decimal fractions of a second. The seconds component only takes values that are finite decimal strings, so the infinite and indeterminate strings used in the XML Schema specification are excluded from its value space.]
 */
class GetSecondsFromDayTimeDurationFunction extends AbstractFunction {

	/**
	 * Factory for this function. Each newInstance call builds a new expression for the given name
	 * and arguments.
	 */
	static public FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			private final void initialize() {
			}
			{initialize();}

			@Override
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new GetSecondsFromDayTimeDurationFunction(name, args);
			}};
	}
	
	/**
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// Exactly one argument is required. A wrong count fails only when the expression is
		// evaluated.
		if (m_args.length != 1) {
			throw new ArgumentCountException(m_name);
		}
		// Unlike months-from-yearMonthDuration, errors from evaluating the argument are not
		// wrapped and propagate as thrown.
		XmlTypedValue input = m_args[0].typedValue(focus, context);
		// An empty typed value gives the empty sequence. Otherwise only the first atom is used.
		if (input.size() > 0) {
			XmlAtomicValue value = input.getAtom(0);
			try {
				// A value that cannot be cast to dayTimeDuration raises IllegalArgumentError with
				// the cast failure as cause.
				XsDuration dur = value.castAsDayTimeDuration();
				// XsDecimal keeps fractional seconds exactly, so PT1M30.5S gives 30.5 rather than
				// a rounded double.
				return new XsDecimal(dur.getSeconds());
			} catch (XmlAtomicValueCastException e) {
				throw new IllegalArgumentError(m_name,e);
			}
		}
		return AtomSequence.EMPTY;
	}

	/**
	 * Private, so instances come only from the factory returned by constructor().
	 */
	private GetSecondsFromDayTimeDurationFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
