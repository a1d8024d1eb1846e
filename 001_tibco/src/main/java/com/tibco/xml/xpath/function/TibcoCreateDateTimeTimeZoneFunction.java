/*
 * Implements an XPath function that builds an xs:dateTime with an explicit time zone. It takes
 * eight integers (year, month, day, hour, minute, second, zone hours, zone minutes), or nine when
 * milliseconds come before the zone pair. Arguments are read through the inherited intValue helper
 * in index order. The zone pair goes to XsDayTimeDuration.makeTimeZone, and the result goes with
 * the seconds value to XsDateTime.create. The argument count is checked only when execute runs.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsGregorianException;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.FunctionCallException;

import java.math.BigDecimal;

/**
 * A Tibco XPath extension function: createDateTimeTimeZone(year, month, day, hour, minute, second[, milliseconds], timeZoneHours, timeZoneMinutes) 
 * @shortdesc <code>createDateTimeTimeZone</code> function
 * <code>createDateTimeTimeZone</code> creates a <code>xs:dateTime</code> value with a time zone.
 */
final class TibcoCreateDateTimeTimeZoneFunction extends AbstractFunction {

    /**
     * Each call returns a new constructor whose newInstance accepts any number of argument
     * expressions without checking them.
     */
    static public FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
            	initDateTimeTimeZone();
            }

            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new TibcoCreateDateTimeTimeZoneFunction(name, args);
            }

            private final void initDateTimeTimeZone() {}
        };
    }

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {

		// create xs:dateTime from "year, month, day, hour, minute, second" + timezone
		if (m_args.length == 8) {
			int year = intValue(0, focus, context);
	        
	        int month = intValue(1, focus, context);
	        
	        int day = intValue(2, focus, context);
	        
	        int hour = intValue(3, focus, context);
	        
	        int minute = intValue(4, focus, context);
	        
	        int second = intValue(5, focus, context);
	        
	        // In the eight-argument form the zone sits at indexes 6 and 7. In the nine-argument
	        // form it shifts to 7 and 8, because milliseconds take index 6.
	        int tzhr = intValue(6, focus, context);
	        
	        int tzm = intValue(7, focus, context);
	        
	        BigDecimal seconds = BigDecimal.valueOf( second );
	        // Built outside the try block, so only an XsGregorianException from XsDateTime.create
	        // receives the failed() FunctionCallException wrapping.
	        XsDayTimeDuration tz = XsDayTimeDuration.makeTimeZone(tzhr, tzm);
	        
	        try {
				return XsDateTime.create(year, month, day, hour, minute, seconds, tz);
			} catch (XsGregorianException e) {
				throw new FunctionCallException(m_name.getLocalName() + "() failed.", e);
			}
		}

		// create xs:dateTime from "year, month, day, hour, minute, second,
		// milliseconds" + timezone
		else if (m_args.length == 9) {
			int year = intValue(0, focus, context);
	        
	        int month = intValue(1, focus, context);
	        
	        int day = intValue(2, focus, context);
	        
	        int hour = intValue(3, focus, context);
	        
	        int minute = intValue(4, focus, context);
	        
	        int second = intValue(5, focus, context);
	        
	        int milliSecond = intValue(6, focus, context);
	        
	        int tzhr = intValue(7, focus, context);
	        
	        int tzm = intValue(8, focus, context);
	        
	        // Example: second 30 and milliSecond 125 give 0.125 + 30 = 30.125 seconds. The
	        // milliseconds are not range-checked before this sum.
	        BigDecimal millisecds = BigDecimal.valueOf( milliSecond );
	        BigDecimal millisecs = millisecds.movePointLeft(3);
	        BigDecimal seconds = millisecs.add( BigDecimal.valueOf( second ) );
	        XsDayTimeDuration tz = XsDayTimeDuration.makeTimeZone(tzhr, tzm);
	        
	        try {
				return XsDateTime.create(year, month, day, hour, minute, seconds, tz);
			} catch (XsGregorianException e) {
				throw new FunctionCallException(m_name.getLocalName() + "() failed.", e);
			}
		} else {
			// Any count other than eight or nine, including zero, ends here with a
			// FunctionCallException.
			throw new FunctionCallException(m_name.getLocalName()
					+ "() requires eight or nine arguments.");
		}
	}

    private TibcoCreateDateTimeTimeZoneFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
