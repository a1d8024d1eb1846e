/*
 * Adds hours, minutes and seconds to a time. The first of four arguments is compiled as an
 * xs:time, and the three int arguments become a single day-time duration with zero days. An
 * evaluation failure is reported with its argument index. A time parse failure becomes an
 * ExprException with its message.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

import java.math.BigDecimal;

final class TibcoAddToTimeFunction extends AbstractFunction {
	
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			{
				init();
			}
			
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new TibcoAddToTimeFunction(name, args);
			}
			
			private final void init() {
			}
		};
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (m_args.length != 4) {
			throw new FunctionCallException(m_name.getLocalName() + "() requires 4 arguments." );
		}
		
		try {
			String time;
			try {
				time = m_args[0].stringValue(focus, context);
			}
			catch (ExprException ee) {
				throw new DynamicArgumentError(0,m_name,ee);
			}
			// A parse failure here is caught below and rethrown with only its message.
			XsTime xmlTime = XsTime.compile(time);
			int hours;
			try {
				hours = m_args[1].intValue(focus, context);
			}
			catch (ExprException ee) {
				throw new DynamicArgumentError(1,m_name,ee);
			}
			int minutes;
			try {
				minutes = m_args[2].intValue(focus, context);
			}
			catch (ExprException ee) {
				throw new DynamicArgumentError(2,m_name,ee);
			}
			int seconds;
			try {
				seconds  = m_args[3].intValue(focus, context);
			}
			catch (ExprException ee) {
				throw new DynamicArgumentError(3,m_name,ee);
			}
			// Unlike the date functions, the duration is added even when all parts are zero, and
			// negative parts pass through as given. Seconds are wrapped as a BigDecimal for the
			// duration constructor.
			return xmlTime.add(new XsDayTimeDuration(0,hours, minutes,BigDecimal.valueOf(seconds)));
		}
		catch (XmlAtomicValueParseException ex){
			throw new ExprException (ex.getMessage());
		}
	}

	public TibcoAddToTimeFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
