/*
 * Adds years, months, days, hours, minutes and seconds to a dateTime. The first of seven arguments
 * is compiled as an xs:dateTime. Years and months form one year-month duration, and the four time
 * fields are summed into seconds for one day-time duration. ArgExec helpers evaluate each argument
 * and report its index on failure.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsYearMonthDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.FunctionCallException;

final class TibcoAddToDateTimeFunction extends AbstractFunction {
	
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			{
				init();
			}
			
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new TibcoAddToDateTimeFunction(name, args);
			}
			
			private final void init() {
			}
		};
	}
	
	
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (m_args.length != 7) {
			throw new FunctionCallException(m_name.getLocalName() + "() requires 7 arguments." );
		}
		
		try {
			
			XsDateTime xmlDateTime = XsDateTime.compile(ArgExec.stringValue(m_args, 0, focus, context,m_name));
			int years = ArgExec.intValue(m_args, 1, focus, context, m_name);
			int months = ArgExec.intValue(m_args, 2, focus, context, m_name);
			// Days, hours, minutes and seconds are held as long, so the seconds total below uses
			// long rather than int arithmetic.
			long days = ArgExec.intValue(m_args, 3, focus, context, m_name);
			long hours = ArgExec.intValue(m_args, 4, focus, context, m_name);
			long minutes = ArgExec.intValue(m_args, 5, focus, context, m_name);
			long seconds = ArgExec.intValue(m_args, 6, focus, context, m_name);

			int totalMonth = (12*years + months);
			// For 1 day, 2 hours, 3 minutes and 4 seconds this is 86400 + 7200 + 180 + 4 = 93784
			// seconds.
			long totalSeconds = days*86400 + hours*3600 + minutes*60 + seconds;
			
			// Each part is added only when it is nonzero, and the year-month part comes first.
			if (totalMonth != 0) {
				xmlDateTime = xmlDateTime.add(new XsYearMonthDuration(totalMonth));
			}
			if (totalSeconds != 0) {
				xmlDateTime = xmlDateTime.add(XsDayTimeDuration.makeDayTimeDuration(totalSeconds*1000));
			}

	        return xmlDateTime;
			
		}
		catch (XmlAtomicValueParseException ex) {
			throw new ExprException (ex.getMessage());
		}
	}

	public TibcoAddToDateTimeFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
