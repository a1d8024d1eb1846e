/*
 * Implements an XPath function that builds an xs:time with no time zone from hour, minute and
 * second. An optional fourth argument gives milliseconds and defaults to 0. Both argument counts
 * read their values through the inherited intValue helper and share createTime, which folds
 * seconds and milliseconds into a single millisecond count.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.TimeSpan;
import com.tibco.xml.data.primitive.values.XsGregorianException;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.FunctionCallException;

/**
 * A Tibco XPath extension function: createTime(hour, minute, second[, milliseconds]) 
 * @shortdesc <code>createTime</code> function
 * <code>createTime</code> creates a <code>xs:time</code> value.
 */
final class TibcoCreateTimeFunction extends AbstractFunction {

    static public FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
            	initTime();
            }

            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new TibcoCreateTimeFunction(name, args);
            }

            private final void initTime() {}
        };
    }

	public XmlSequence execute(ExprFocus focus, ExprContext context)
			throws ExprException {

		if (m_args.length == 3) {
			int hour = intValue(0, focus, context);
			int minute = intValue(1, focus, context);
			int sec = intValue(2, focus, context);

			return createTime(hour, minute, sec, 0);

		} else if (m_args.length == 4) {
			int hour = intValue(0, focus, context);
			int minute = intValue(1, focus, context);
			int sec = intValue(2, focus, context);
			int millisec = intValue(3, focus, context);

			return createTime(hour, minute, sec, millisec);

		} else {
			// Other argument counts fail here at evaluation time, not when the call is built.
			throw new FunctionCallException(m_name.getLocalName()
					+ "() requires three or four arguments.");
		}
	}

	/**
	 * Example: sec 12 and millisec 345 give 1000 * 12 + 345 = 12345 ms. The 1000L literal makes
	 * the product a long, so a large seconds value does not wrap around as an int would. Calendar
	 * errors from XsTime.create become a failed() FunctionCallException named after the call.
	 */
	private XsTime createTime(int hour, int minute, int sec, int millisec) throws ExprException {
		
		TimeSpan t = TimeSpan.create(1000L * sec + millisec, 0, null);
		try {
			return XsTime.create(hour, minute, t, null);
		} catch (XsGregorianException e) {
			throw new FunctionCallException(m_name.getLocalName() + "() failed.", e);
		}
	}

    private TibcoCreateTimeFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
