/*
 * Adds years, months and days to a date. The first argument is compiled as an xs:date. Years and
 * months are merged into one year-month duration, days become a day-time duration in milliseconds,
 * and the two are added in that order. An argument evaluation failure is reported with its index
 * through DynamicArgumentError. A date parse failure becomes an ExprException carrying its
 * message.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsYearMonthDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

final class TibcoAddToDateFunction extends AbstractFunction {
	
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			{
				init();
			}
			
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new TibcoAddToDateFunction(name, args);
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
			String date;
			try {
				date = m_args[0].stringValue(focus, context);
			}
			catch (ExprException ee) {
				throw new DynamicArgumentError(0,m_name,ee);
			}
			XsDate xmlDate = XsDate.compile(date);
			
			int years;
			try {
				years = m_args[1].intValue(focus, context);
			}
			catch (ExprException ee) {
				throw new DynamicArgumentError(1,m_name,ee);
			}
			int months;
			try {
				months = m_args[2].intValue(focus, context);
			}
			catch (ExprException ee) {
				throw new DynamicArgumentError(2,m_name,ee);
			}
			long days;
			try {
				days = (m_args[3].intValue(focus, context));
			}
			catch (ExprException ee) {
				throw new DynamicArgumentError(3,m_name,ee);
			}
			// For years 1 and months -3, totalMonth is 9.
			int totalMonth = (12*years + months);
			// days is a long, so the product uses long arithmetic. For example, 2 days give 172800
			// seconds here and 172800000 milliseconds below.
			long totalSeconds = days*86400;
			
			// Zero parts are skipped, so arguments of 0, 0 and 0 return the parsed date unchanged.
			if (totalMonth != 0) {
				// The month shift runs before the day shift, so near month ends the result can
				// depend on this order.
				xmlDate = xmlDate.add(new XsYearMonthDuration(totalMonth));
			}
			if (totalSeconds != 0) {
				xmlDate = xmlDate.add(XsDayTimeDuration.makeDayTimeDuration(totalSeconds*1000));
			}
	
			return xmlDate;
			
		}
		catch (XmlAtomicValueParseException ex){
			throw new ExprException (ex.getMessage());
		}
		
	}

	public TibcoAddToDateFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
