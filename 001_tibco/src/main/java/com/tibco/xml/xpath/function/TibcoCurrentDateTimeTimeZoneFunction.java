/*
 * Implements an XPath function that returns the current date and time shifted into a time zone.
 * The zone is given by two integer arguments, the offset hours and minutes. The code asks the
 * evaluation context for the current dateTime, builds the zone with
 * XsDayTimeDuration.makeTimeZone, and normalizes the value to that zone.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;

/**
 * A Tibco XPath extension function: currentDateTimeTimeZone(TimeZoneOffsetHrs, TimeZoneOffsetMin) 
 * @shortdesc <code>currentDateTimeTimeZone</code> function
 * <code>currentDateTimeTimeZone</code> returns the current date time in the time zone TZ(HH:MM) as a <code>xs:dateTime</code> value.
 */
final class TibcoCurrentDateTimeTimeZoneFunction extends AbstractFunction {

    static public FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
            	initCurrentDateTimeTimeZone();
            }

            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new TibcoCurrentDateTimeTimeZoneFunction(name, args);
            }

            private final void initCurrentDateTimeTimeZone() {}
        };
    }

	public XmlSequence execute(ExprFocus focus, ExprContext context)
			throws ExprException {
		if (m_args.length == 2) {
			int hr = intValue(0, focus, context);
			
			int min = intValue(1, focus, context);
			
			// The instant comes from the ExprContext, so every call returns whatever current
			// dateTime that context supplies.
			XsDateTime xdt = context.currentDateTimeFunction();
			
			// normalize to the requested timezone
			XsDayTimeDuration timezone = XsDayTimeDuration.makeTimeZone(hr, min);
			// The cast relies on normalize returning an XsDateTime when it is given an XsDateTime.
			xdt = (XsDateTime) xdt.normalize(timezone);
			
			return xdt;
		} else {
        	// Any count other than two fails with TwoArgsError.
        	throw new TwoArgsError(m_name);
        }
	}

    private TibcoCurrentDateTimeTimeZoneFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
