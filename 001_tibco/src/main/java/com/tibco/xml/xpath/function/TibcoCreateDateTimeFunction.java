/*
 * Implements an XPath function that builds an xs:dateTime with no time zone. It takes six integer
 * arguments (year, month, day, hour, minute, second), or seven when milliseconds are added. The
 * constructor() factory returns an object whose newInstance wraps the call name and argument
 * expressions in a new instance. execute checks the argument count, evaluates the arguments left
 * to right, merges seconds and milliseconds into one BigDecimal, and calls XsDateTime.create.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.XmlSdkFeatures;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsGregorianException;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

import java.math.BigDecimal;

/**
 * A Tibco XPath extension function: createDateTime(year, month, day, hour, minute, second[, milliseconds]) 
 * @shortdesc <code>createDateTime</code> function
 * <code>createDateTime</code> creates a <code>xs:dateTime</code> value.
 */
final class TibcoCreateDateTimeFunction extends AbstractFunction {

    /**
     * Read once when the class loads, so a later change to the feature has no effect here. When
     * true, execute uses createDateTime; when false, it builds the seconds inline. With six
     * arguments the two paths differ in scale: second 5 becomes 5.000 through the helper and 5
     * inline.
     */
    private static final boolean useLibraryCreate = XmlSdkFeatures.getFeature(XmlSdkFeatures.CREATE_DATETIME_HAS_TIMEZONE);

    /**
     * Each call returns a new constructor object. Its newInstance does not check the argument
     * count, so a wrong count fails only when execute runs.
     */
    static public FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
            	// Calls an instance method whose body is empty, so the initializer has no other
            	// effect.
            	initDateTime();
            }

            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new TibcoCreateDateTimeFunction(name, args);
            }

            private final void initDateTime() {}
        };
    }

	public XmlSequence execute(ExprFocus focus, ExprContext context)
			throws ExprException {

		if (m_args.length == 6) {
			int year;
			// Arguments are evaluated in order. The first one that throws ExprException is
			// rewrapped as a DynamicArgumentError carrying its zero-based index, and the later
			// arguments are never evaluated.
			try {
				year = m_args[0].intValue(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(0, m_name, e);
			}
			int month;
			try {
				month = m_args[1].intValue(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(1, m_name, e);
			}
			int day;
			try {
				day = m_args[2].intValue(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(2, m_name, e);
			}
			int hour;
			try {
				hour = m_args[3].intValue(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(3, m_name, e);
			}

			int minute;
			try {
				minute = m_args[4].intValue(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(4, m_name, e);
			}

			int sec;
			try {
				sec = m_args[5].intValue(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(5, m_name, e);
			}

			XsDateTime xdt;
			try {
				if (useLibraryCreate) {
					xdt = createDateTime(year, month, day, hour, minute, sec, 0);
				} else {
					BigDecimal seconds = BigDecimal.valueOf( sec );
					xdt = XsDateTime.create(year, month, day, hour, minute, seconds, null);
				}
			} catch (XsGregorianException e) {
				// An XsGregorianException from building the value surfaces as a
				// FunctionCallException whose message is the local name followed by "() failed.".
				throw new FunctionCallException(m_name.getLocalName() + "() failed.", e);
			}
			return xdt;
		} else if (m_args.length == 7) {
			int year;
			try {
				year = m_args[0].intValue(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(0, m_name, e);
			}
			int month;
			try {
				month = m_args[1].intValue(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(1, m_name, e);
			}
			int day;
			try {
				day = m_args[2].intValue(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(2, m_name, e);
			}
			int hour;
			try {
				hour = m_args[3].intValue(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(3, m_name, e);
			}

			int minute;
			try {
				minute = m_args[4].intValue(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(4, m_name, e);
			}

			int sec;
			try {
				sec = m_args[5].intValue(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(5, m_name, e);
			}

			int millisec;
			try {
				millisec = m_args[6].intValue(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(6, m_name, e);
			}

			XsDateTime xdt;
			try {
				if (useLibraryCreate) {
					xdt = createDateTime(year, month, day, hour, minute, sec, millisec);
				} else {
					BigDecimal millisecds = BigDecimal.valueOf( millisec );
					// Milliseconds are not range-checked here. 250 becomes 0.250 and 1500 becomes
					// 1.500, and either is then added to the whole seconds.
					BigDecimal millisecs = millisecds.movePointLeft(3);
					BigDecimal seconds = millisecs.add( BigDecimal.valueOf( sec ) );
					xdt = XsDateTime.create(year, month, day, hour, minute, seconds, null);
				}
			} catch (XsGregorianException e) {
				throw new FunctionCallException(m_name.getLocalName() + "() failed.", e);
			}
			return xdt;
		} else {
			// Any other count, including zero, is reported here at evaluation time rather than
			// when the call is built.
			throw new FunctionCallException(m_name.getLocalName()
					+ "() requires six or seven arguments.");
		}

	}

	/**
	 * Builds the seconds as millisec divided by 1000 plus sec, with a null time zone. Example: sec
	 * 12 and millisec 345 give 0.345 + 12 = 12.345; sec 12 and millisec 0 give 12.000.
	 */
	private static XsDateTime createDateTime(int year, int month, int day, int hour, int minute, int sec, int millisec) 
	throws XsGregorianException {

		BigDecimal millisecds = BigDecimal.valueOf(millisec);
		BigDecimal fraction = millisecds.movePointLeft(3);

		// When sec is 0 the addition is skipped and the fraction stands alone, for example 0.250
		// for 250 ms. The result is the same value adding zero would give.
		if (sec != 0) {
			fraction = fraction.add(BigDecimal.valueOf(sec));
		}

		return XsDateTime.create(year, month, day, hour, minute, fraction, null);
	}

    private TibcoCreateDateTimeFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
