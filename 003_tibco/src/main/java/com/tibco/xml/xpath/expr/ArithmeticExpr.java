/*
 * Evaluates a two-operand XPath arithmetic operator over atomic values, leaving the operator
 * itself to subclasses through abstract hooks. typedValue evaluates both operand expressions, puts
 * the double NaN in place of an empty result, keeps only the first atom of each side, and passes
 * the pair to evaluate. evaluate checks the two atoms' uber types in a fixed order and calls the
 * matching hook: numbers and number–duration products first, then untyped pairs, then date, time
 * and duration combinations. Pairs that match no case are converted to numbers by NumberFn and
 * handed to applyNumber.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsYearMonthDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.impl.NumberFn;

/**
 * Each operator subclass supplies getOperator and every hook below; the dispatch in evaluate is
 * private and final, so subclasses cannot change which hook a type pair reaches.
 */
abstract class ArithmeticExpr extends BinaryExpr {

    public ArithmeticExpr(Expr a, Expr b) {
        super(a, b);
    }

    /**
     * The operator as written, such as "+" or "div".
     */
    public abstract String getOperator();

    /**
     * Gives the same text as getOperator unless a subclass overrides it.
     */
    public String getOperatorSymbol() {
        return getOperator();
    }

    /**
     * Plain double arithmetic, used whenever operands are cast to double: in legacy mode, for a
     * number paired with a non-XsNumber value, and for two untyped operands.
     */
    protected abstract double applyDouble(double l, double r);

    /**
     * Type-preserving numeric arithmetic, chosen when both atoms are XsNumber instances outside
     * legacy mode, and again as the last resort after NumberFn conversion.
     */
    protected abstract XsNumber applyNumber(XsNumber l, XsNumber r) throws ExprException;

    /**
     * Date, time and duration hooks; evaluate casts both atoms to these parameter types before the
     * call, so implementations always receive typed values.
     */
    protected abstract XmlAtomicValue addDateTimeDuration(XsDateTime dt, XsDuration dur) throws ExprException;

    protected abstract XmlAtomicValue addDateDuration(XsDate dt, XsDuration dur) throws ExprException;

    protected abstract XmlAtomicValue addTimeDuration(XsTime dt, XsDuration dur) throws ExprException;

    protected abstract XmlAtomicValue addYearMonthDurations(XsYearMonthDuration dur1, XsYearMonthDuration dur2) throws ExprException;

    /**
     * Multiplication hooks get the number already converted to an XsDouble, so in 3 * P1Y the
     * factor arrives as the double 3.0, not as an integer.
     */
    protected abstract XmlAtomicValue multiplyYearMonthDuration(XsYearMonthDuration dur, XsNumber nbr) throws ExprException;

    protected abstract XmlAtomicValue multiplyNumberYearMonth(XsNumber nbr, XsYearMonthDuration dur) throws ExprException;

    protected abstract XmlAtomicValue addDayTimeDurations(XsDayTimeDuration dur1, XsDayTimeDuration dur2) throws ExprException;

    protected abstract XmlAtomicValue multiplyDayTimeDuration(XsDayTimeDuration dur, XsNumber nbr) throws ExprException;

    protected abstract XmlAtomicValue multiplyNumberDayTime(XsNumber nbr, XsDayTimeDuration dur) throws ExprException;

    /**
     * Subtraction hooks also take a compare context: evaluate passes the query context itself when
     * it implements XmlAtomicValueCompareContext, and otherwise an ExprCompareContext wrapping it.
     */
    protected abstract XmlAtomicValue subtractDateTimes(XsDateTime dt1, XsDateTime dt2, XmlAtomicValueCompareContext ctx) throws ExprException;

    protected abstract XmlAtomicValue subtractDates(XsDate dt1, XsDate dt2, XmlAtomicValueCompareContext ctx) throws ExprException;

    protected abstract XmlAtomicValue subtractTimes(XsTime dt1, XsTime dt2, XmlAtomicValueCompareContext ctx) throws ExprException;


    /**
     * Builds but does not throw the error, whose message has the form "<left> <op> <right> is not
     * supported." made from both atoms' display strings; the caller throws the returned exception.
     */
    protected ExprException unsupportedOperation(XmlAtomicValue l, String opname, XmlAtomicValue r) {
        return new ExprException(XmlTypedValueSupport.getDisplayString(l) + " " + opname + " "
                + XmlTypedValueSupport.getDisplayString(r) + " is not supported.");
    }

    /**
     * @see com.tibco.xml.xquery.Expr#typedValue(com.tibco.xml.xquery.ExprFocus, ExprContext)
     */
    @Override
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext xqContext) throws ExprException {
        // Both operands are evaluated before either is checked, so an error in the right operand
        // is raised even when the left one is empty.
        XmlTypedValue l = lhs.typedValue(focus, xqContext);
        XmlTypedValue r = rhs.typedValue(focus, xqContext);
        // An empty operand does not make the result empty; it is replaced by XsDouble.NaN, so () +
        // 2 is evaluated as NaN + 2. Only atom 0 of a non-empty value is used, and any further
        // items are ignored.
        if (l.isEmpty()) {
            if (r.isEmpty()) {
                return evaluate(XsDouble.NaN, XsDouble.NaN, xqContext);
            }
            return evaluate(XsDouble.NaN, r.getAtom(0), xqContext);
        }
        if (r.isEmpty()) {
            return evaluate(l.getAtom(0), XsDouble.NaN, xqContext);
        }
        return evaluate(l.getAtom(0), r.getAtom(0), xqContext);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, ExprContext)
     */
    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext xqContext) throws ExprException {
        // The sequence returned is the single atom that typedValue computes.
        return typedValue(focus, xqContext);
    }

    private final XmlAtomicValue evaluate(XmlAtomicValue l, XmlAtomicValue r, ExprContext xqContext) throws ExprException {
        // The branches below are tried in order and the first match wins. Moving a branch changes
        // which hook handles a pair; for example, number times duration must be caught before the
        // generic numeric path.
        XmlUberType ltype = l.getUberType();
        XmlUberType rtype = r.getUberType();
        if (ltype.isA(UT.NUMBER)) {
            // A number on the left with a duration on the right is a scaling, so 2 * P1M goes to
            // multiplyNumberYearMonth with 2.0 and the duration.
            if (rtype.isA(UT.YEAR_MONTH_DURATION)) {
                try {
                    return multiplyNumberYearMonth(XsDouble.makeDouble(l.castAsDouble()), r.castAsYearMonthDuration());
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
            if (rtype.isA(UT.DAY_TIME_DURATION)) {
                try {
                    return multiplyNumberDayTime(XsDouble.makeDouble(l.castAsDouble()), r.castAsDayTimeDuration());
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
            // Legacy mode bypasses applyNumber. For 5 + 'abc', castAsDouble fails on 'abc' and the
            // result is NaN instead of an error.
            if (xqContext.isLegacyMode()) {
                // In legacy mode, bad casts yield NaN
                try {
                    return XsDouble.makeDouble(applyDouble(l.castAsDouble(), r.castAsDouble()));
                }
                catch (XmlAtomicValueCastException e) {
                    return XsDouble.NaN;
                }
            }
            // Outside legacy mode, two actual number objects keep their numeric type through
            // applyNumber; any other partner is cast to double, again giving NaN when the cast
            // fails.
            if (l instanceof XsNumber && r instanceof XsNumber) {
                return applyNumber((XsNumber) l, (XsNumber) r);
            }
            try {
                return XsDouble.makeDouble(applyDouble(l.castAsDouble(), r.castAsDouble()));
            }
            catch (XmlAtomicValueCastException e) {
                return XsDouble.NaN;
            }
        }
        // Mirror of the left-number case: duration times number first, then double arithmetic.
        // applyNumber is not reached here because the left atom failed the number test above.
        if (rtype.isA(UT.NUMBER)) {
            if (ltype.isA(UT.YEAR_MONTH_DURATION)) {
                try {
                    return multiplyYearMonthDuration(l.castAsYearMonthDuration(), XsDouble.makeDouble(r.castAsDouble()));
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
            if (ltype.isA(UT.DAY_TIME_DURATION)) {
                try {
                    return multiplyDayTimeDuration(l.castAsDayTimeDuration(), XsDouble.makeDouble(r.castAsDouble()));
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
            if (xqContext.isLegacyMode()) {
                // In legacy mode, bad casts yield NaN
                try {
                    return XsDouble.makeDouble(applyDouble(l.castAsDouble(), r.castAsDouble()));
                }
                catch (XmlAtomicValueCastException e) {
                    return XsDouble.NaN;
                }
            }
            try {
                return XsDouble.makeDouble(applyDouble(l.castAsDouble(), r.castAsDouble()));
            }
            catch (XmlAtomicValueCastException e) {
                return XsDouble.NaN;
            }
        }
        // Applies only when both sides are UT.UNKNOWN. Unlike the numeric paths, a failed cast
        // here raises ExprException instead of producing NaN.
        if ((UT.UNKNOWN == ltype) && (UT.UNKNOWN == rtype)) {
            try {
                return XsDouble.makeDouble(applyDouble(l.castAsDouble(), r.castAsDouble()));
            } catch (XmlAtomicValueCastException e) {
                throw new ExprException(e);
            }
        }
        // These checks compare exact xs:dateTime types; both kinds of duration go to the same
        // addDateTimeDuration hook.
        if (UT.DATETIME == ltype) {
            if (UT.DAY_TIME_DURATION == rtype) {
                try {
                    return addDateTimeDuration(l.castAsDateTime(), r.castAsDayTimeDuration());
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
            if (UT.YEAR_MONTH_DURATION == rtype) {
                try {
                    return addDateTimeDuration(l.castAsDateTime(), r.castAsYearMonthDuration());
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
            // A dateTime minus a dateTime goes to subtractDateTimes; each subtraction branch below
            // builds the compare context the same way.
            if (UT.DATETIME == rtype) {
                try {
                    // use the context for the comparison if it is a compare context
                    if (xqContext instanceof XmlAtomicValueCompareContext) {
                        return subtractDateTimes(l.castAsDateTime(), r.castAsDateTime(), (XmlAtomicValueCompareContext) xqContext);
                    }
                    return subtractDateTimes(l.castAsDateTime(), r.castAsDateTime(), new ExprCompareContext(xqContext));
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        // Exact xs:date with exact xs:duration only; subtypes of either fall through to the isA
        // checks further down.
        if (UT.DATE == ltype) {
            if (UT.DURATION == rtype) {
                try {
                    return addDateDuration(l.castAsDate(), r.castAsDuration());
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        // From here on the checks use isA, so subtypes of the time, date and duration types also
        // match.
        if (ltype.isA(UT.TIME)) {
            if (rtype.isA(UT.DURATION)) {
                try {
                    return addTimeDuration(l.castAsTime(), r.castAsDuration());
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        if (ltype.isA(UT.DATETIME)) {
            if (rtype.isA(UT.DATETIME)) {
                try {
                    XsDateTime ldate = l.castAsDateTime();
                    XsDateTime rdate = r.castAsDateTime();
                    // use the context for the comparison if it is a compare context
                    if (xqContext instanceof XmlAtomicValueCompareContext) {
                        return subtractDateTimes(ldate, rdate, (XmlAtomicValueCompareContext) xqContext);
                    }
                    return subtractDateTimes(ldate, rdate, new ExprCompareContext(xqContext));
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        // For a date minus a date, both atoms are cast before the hook runs, and a cast failure
        // ends in RuntimeException rather than ExprException.
        if (ltype.isA(UT.DATE)) {
            if (rtype.isA(UT.DATE)) {
                try {
                    XsDate ldate = l.castAsDate();
                    XsDate rdate = r.castAsDate();
                    // use the context for the comparison if it is a compare context
                    if (xqContext instanceof XmlAtomicValueCompareContext) {
                        return subtractDates(ldate, rdate, (XmlAtomicValueCompareContext) xqContext);
                    }
                    return subtractDates(ldate, rdate, new ExprCompareContext(xqContext));
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        if (ltype.isA(UT.TIME)) {
            if (rtype.isA(UT.TIME)) {
                try {
                    XsTime ldate = l.castAsTime();
                    XsTime rdate = r.castAsTime();
                    // use the context for the comparison if it is a compare context
                    if (xqContext instanceof XmlAtomicValueCompareContext) {
                        return subtractTimes(ldate, rdate, (XmlAtomicValueCompareContext) xqContext);
                    }
                    return subtractTimes(ldate, rdate, new ExprCompareContext(xqContext));
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        // Two dayTimeDurations combine through addDayTimeDurations. A dayTimeDuration paired with
        // a yearMonthDuration matches neither duration case and reaches the NumberFn fallback.
        if (ltype.isA(UT.DAY_TIME_DURATION)) {
            if (rtype.isA(UT.DAY_TIME_DURATION)) {
                try {
                    return addDayTimeDurations(l.castAsDayTimeDuration(), r.castAsDayTimeDuration());
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        if (UT.YEAR_MONTH_DURATION == ltype) {
            if (UT.YEAR_MONTH_DURATION == rtype) {
                try {
                    return addYearMonthDurations(l.castAsYearMonthDuration(), r.castAsYearMonthDuration());
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        if (ltype.isA(UT.DATETIME)) {
            if (rtype.isA(UT.DURATION)) {
                try {
                    return addDateTimeDuration(l.castAsDateTime(), r.castAsDuration());
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        if (ltype.isA(UT.DATE)) {
            if (rtype.isA(UT.DURATION)) {
                try {
                    return addDateDuration(l.castAsDate(), r.castAsDuration());
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        if (ltype.isA(UT.TIME)) {
            if (rtype.isA(UT.DURATION)) {
                try {
                    return addTimeDuration(l.castAsTime(), r.castAsDuration());
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        if (ltype.isA(UT.DATETIME)) {
            if (rtype.isA(UT.DATETIME)) {
                try {
                    XsDateTime ldate = l.castAsDateTime();
                    XsDateTime rdate = r.castAsDateTime();
                    // use the context for the comparison if it is a compare context
                    if (xqContext instanceof XmlAtomicValueCompareContext) {
                        return subtractDateTimes(ldate, rdate, (XmlAtomicValueCompareContext) xqContext);
                    }
                    return subtractDateTimes(ldate, rdate, new ExprCompareContext(xqContext));
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        if (ltype.isA(UT.DATE)) {
            if (rtype.isA(UT.DATE)) {
                try {
                    XsDate ldate = l.castAsDate();
                    XsDate rdate = r.castAsDate();
                    // use the context for the comparison if it is a compare context
                    if (xqContext instanceof XmlAtomicValueCompareContext) {
                        return subtractDates(ldate, rdate, (XmlAtomicValueCompareContext) xqContext);
                    }
                    return subtractDates(ldate, rdate, new ExprCompareContext(xqContext));
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        if (ltype.isA(UT.TIME)) {
            if (rtype.isA(UT.TIME)) {
                try {
                    XsTime ldate = l.castAsTime();
                    XsTime rdate = r.castAsTime();
                    // use the context for the comparison if it is a compare context
                    if (xqContext instanceof XmlAtomicValueCompareContext) {
                        return subtractTimes(ldate, rdate, (XmlAtomicValueCompareContext) xqContext);
                    }
                    return subtractTimes(ldate, rdate, new ExprCompareContext(xqContext));
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        if (ltype.isA(UT.DAY_TIME_DURATION)) {
            if (rtype.isA(UT.DAY_TIME_DURATION)) {
                try {
                    return addDayTimeDurations(l.castAsDayTimeDuration(), r.castAsDayTimeDuration());
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        if (ltype.isA(UT.YEAR_MONTH_DURATION)) {
            if (rtype.isA(UT.YEAR_MONTH_DURATION)) {
                try {
                    return addYearMonthDurations(l.castAsYearMonthDuration(), r.castAsYearMonthDuration());
                } catch (XmlAtomicValueCastException e) {
                    // should never have cast exception
                    throw new RuntimeException();
                }
            }
        }
        // No case matched: each atom is converted with NumberFn using the context's load
        // configuration and legacy flag, and the pair goes to applyNumber. A pair of strings, for
        // example, ends up here rather than raising a type error.
        boolean legacy = xqContext.isLegacyMode();
        XmlNodeTest loadConfig = xqContext.getLoadConfig();
        return applyNumber(NumberFn.evaluate(l, loadConfig, legacy), NumberFn.evaluate(r, loadConfig, legacy));
    }

    /**
     * Answers false for every arithmetic expression; the method is not final, so a subclass may
     * answer otherwise.
     */
    public boolean isDurationOnly() {

        return false;
    }

}
