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
 * Base class for binary arithmetical / numeric expressions.
 *
 */
abstract class BinaryArithmeticExpr extends BinaryExpr {
    /**
     * If this operator is commutative.
     * @return boolean
     */
    public boolean isCommutative() {
        // Defaults to false; an operator whose result does not depend on operand order can
        // override this.
        return false;
    }

    /**
     * Constructor.
     *
     * @param lhs - left hand argument.
     * @param rhs - right hand argument.
     */
    public BinaryArithmeticExpr(Expr lhs, Expr rhs) {
        super(lhs, rhs);
    }

    /**
     * Perform the arithmetical operation on the two arguments.
     *
     * @param leftValue - the left hand value.
     * @param rightValue - the right hand value.
     * @return the result of the typed operation.
     */
    protected abstract double computeDouble(double leftValue, double rightValue);

    /**
     * Perform the numerical operation on the two arguments.
     *
     * @param left the left operand.
     * @param right the right operand.
     * @return the result, as an XsNumber.
     * @throws ExprException
     */
    protected abstract XsNumber computeNumber(XsNumber left, XsNumber right) throws ExprException;

    /**
     * Apply this mathematical operator to the given datetime and duration.
     *
     * @param dateTime Left argument that is a datetime value.
     * @param duration Right argument that is a duration value.
     * @return the result of the mathematical operation.
     * @throws ExprException
     */
    protected abstract XmlAtomicValue applyDateTimeDuration(XsDateTime dateTime, XsDuration duration) throws ExprException;

    /**
     * Apply this mathematical operator to the given date and duration.
     *
     * @param date Left argument that is a date value.
     * @param duration Right argument that is a duration value.
     * @return the result of the mathematical operation.
     * @throws ExprException
     */
    protected abstract XmlAtomicValue applyDateDuration(XsDate date, XsDuration duration) throws ExprException;

    /**
     * Apply this mathematical operator to the given time and duration.
     *
     * @param time Left argument that is a time value.
     * @param duration Right argument that is a duration value.
     * @return the result of the mathematical operation.
     * @throws ExprException
     */
    protected abstract XmlAtomicValue applyTimeDuration(XsTime time, XsDuration duration) throws ExprException;

    /**
     * Apply this mathematical operator to the given two duration values.
     *
     * @param left Left argument
     * @param right Right argument
     * @return the result of the mathematical operation.
     * @throws ExprException
     */
    protected abstract XmlAtomicValue applyYearMonthDurations(XsYearMonthDuration left, XsYearMonthDuration right)
            throws ExprException;

    /**
     * Apply this mathematical operator to the given yearMonth and number value.
     *
     * @param duration Left argument that is a duration value.
     * @param number Right argument that is a number value.
     * @return the result of the mathematical operation.
     * @throws ExprException
     */
    protected abstract XmlAtomicValue applyYearMonthScalar(XsYearMonthDuration duration, XsNumber number)
            throws ExprException;

    /**
     * Apply this mathematical operator to the given number and yearMonth values.
     *
     * @param number Left argument that is a number value.
     * @param duration Right argument that is a duration value.
     * @return the result of the mathematical operation.
     * @throws ExprException
     */
    protected abstract XmlAtomicValue applyNumberYearMonth(XsNumber number, XsYearMonthDuration duration)
            throws ExprException;

    /**
     * Apply this mathematical operator to the given two day time duration values.
     *
     * @param left Left argument
     * @param right Right argument
     * @return the result of the mathematical operation.
     * @throws ExprException
     */
    protected abstract XmlAtomicValue applyDayTimeDurations(XsDayTimeDuration left, XsDayTimeDuration right)
            throws ExprException;

    /**
     * Apply this mathematical operator to the given dayTime and number value.
     *
     * @param duration Left argument that is a duration value.
     * @param number Right argument that is a number value.
     * @return the result of the mathematical operation.
     * @throws ExprException
     */
    protected abstract XmlAtomicValue applyDayTimeScalar(XsDayTimeDuration duration, XsNumber number)
            throws ExprException;

    /**
     * Apply this mathematical operator to the given number and dayTime values.
     *
     * @param number Left argument that is a number value.
     * @param duration Right argument that is a duration value.
     * @return the result of the mathematical operation.
     * @throws ExprException
     */
    protected abstract XmlAtomicValue applyNumberDayTime(XsNumber number, XsDayTimeDuration duration)
            throws ExprException;

    /**
     * Provided for the comparison operations.
     * @param lhs
     * @param rhs
     * @param ctx
     * @return the result of the comparison.
     * @throws ExprException
     */
    protected abstract XmlAtomicValue compareDateTimes(XsDateTime lhs, XsDateTime rhs, XmlAtomicValueCompareContext ctx) throws ExprException;

    /**
     * Provided for the comparison operations.
     * @param left
     * @param right
     * @param ctx
     * @return the result of the comparison.
     * @throws ExprException
     */
    protected abstract XmlAtomicValue compareDates(XsDate left, XsDate right, XmlAtomicValueCompareContext ctx) throws ExprException;

    /**
     * Provided for the comparison operations.
     * @param lhs
     * @param rhs
     * @param ctx
     * @return the result of the comparison.
     * @throws ExprException
     */
    protected abstract XmlAtomicValue compareTimes(XsTime lhs, XsTime rhs, XmlAtomicValueCompareContext ctx) throws ExprException;


    /**
     * Create and return an exception that identifies the unsupported operands
     * in their string form.
     *
     * @param left Left operand
     * @param operator Operator symbol
     * @param right Right operand
     * @return An exception with a message indicating the unsupported operands for the operator.
     */
    protected ExprException unsupportedError(
        XmlAtomicValue left,
        String operator,
        XmlAtomicValue right
    ) {
        // The message is the left display form, the operator symbol and the right display form,
        // separated by single spaces and followed by "is not supported."
        return new ExprException(XmlTypedValueSupport.getDisplayString(left)
            + ' ' + operator + ' '
            + XmlTypedValueSupport.getDisplayString(right) + " is not supported.");
    }

    /**
     * Both operands are evaluated before either is checked for emptiness, so an error from the
     * right side surfaces even when the left is empty. Only the first atom of each operand is
     * used, and any later atoms are ignored.
     */
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext ctx) throws ExprException {
        XmlTypedValue left = lhs.typedValue(focus, ctx);
        XmlTypedValue right = rhs.typedValue(focus, ctx);
        if (left.isEmpty()) {
            if (right.isEmpty()) {
                // An empty operand is replaced by NaN, so an empty input yields a numeric result
                // rather than an empty sequence.
                return evaluateOperands(XsDouble.NaN, XsDouble.NaN, ctx);
            } else {
                // With only the left operand empty, NaN takes its place and the right operand's
                // first atom is used as it is.
                return evaluateOperands(XsDouble.NaN, right.getAtom(0), ctx);
            }
        }
        else {
            if (right.isEmpty()) {
                // With only the right operand empty, NaN takes its place and the left operand's
                // first atom is used as it is.
                return evaluateOperands(left.getAtom(0), XsDouble.NaN, ctx);
            } else {
                return evaluateOperands(left.getAtom(0), right.getAtom(0), ctx);
            }
        }
    }

    /**
     * Returns the same single atomic value as typedValue.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext ctx) throws ExprException {
        return typedValue(focus, ctx);
    }

    /**
     * Evaluate mathematical operator on the two values.
     * @param first
     * @param second
     * @return the result of the mathematical operation.
     * @throws ExprException
     */
    private final XmlAtomicValue evaluateOperands(XmlAtomicValue first,
            XmlAtomicValue second,
            ExprContext ctx)  throws ExprException {
        // Branch order decides which override handles a pair: a numeric left operand first, then a
        // numeric right operand, then two UNKNOWN values, then date, time and duration pairs.
        // Anything still unmatched is converted with NumberFn. Moving a branch changes which
        // method receives a given pair.
        XmlUberType firstType = first.getUberType();
        XmlUberType secondType = second.getUberType();

        // If the first is numeric, use the number op unless the other is a duration.
        if (firstType.isA(UT.NUMBER)) {
            // A duration on the right is checked before plain arithmetic, so it is never cast to
            // double. The number is widened to a double first, so a decimal operand loses
            // exactness.
            if (secondType.isA(UT.YEAR_MONTH_DURATION)) {
                try {
                    return applyNumberYearMonth(XsDouble.makeDouble(first.castAsDouble()),
                            second.castAsYearMonthDuration());
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); //Shouldn't ever happen
                }
            } else if (secondType.isA(UT.DAY_TIME_DURATION)) {
                try {
                    return applyNumberDayTime(XsDouble.makeDouble(first.castAsDouble()),
                            second.castAsDayTimeDuration());
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); //Shouldn't ever happen
                }
            }
            // In legacy mode every numeric pair is computed as double, even when both operands are
            // XsNumber, so decimal operands lose exactness. A cast failure gives NaN instead of an
            // error.
            if (ctx.isLegacyMode()) { // In legacy mode the double case has precedence over the Decimal one.
                try {
                    return XsDouble.makeDouble(this.computeDouble(
                            first.castAsDouble(),
                            second.castAsDouble()));
                } catch (XmlAtomicValueCastException e) {
                    return XsDouble.NaN;
                }
            }
            // Outside legacy mode, two XsNumber operands keep their own arithmetic through
            // computeNumber, which may throw ExprException.
            if ((first instanceof XsNumber) && (second instanceof XsNumber)) {
                return computeNumber((XsNumber) first, (XsNumber) second);
            }
            // Operands that are not both XsNumber values fall back to double arithmetic.
            try {
                return XsDouble.makeDouble(this.computeDouble(
                        first.castAsDouble(),
                        second.castAsDouble()));
            } catch (XmlAtomicValueCastException e) {
                // An operand that cannot be cast to double gives NaN rather than an error.
                return XsDouble.NaN;
            }
        } else if (secondType.isA(UT.NUMBER)) {
            if (firstType.isA(UT.YEAR_MONTH_DURATION)) {
                try {
                    return applyYearMonthScalar(first.castAsYearMonthDuration(),
                            XsDouble.makeDouble(second.castAsDouble()));
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); //Shouldn't ever happen
                }
            } else if (firstType.isA(UT.DAY_TIME_DURATION)) {
                try {
                    return applyDayTimeScalar(first.castAsDayTimeDuration(),
                            XsDouble.makeDouble(second.castAsDouble()));
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); //Shouldn't ever happen
                }
            }
            if (ctx.isLegacyMode()) { // In legacy mode the double case has precedence over the Decimal one.
                try {
                    return XsDouble.makeDouble(this.computeDouble(
                            first.castAsDouble(),
                            second.castAsDouble()));
                } catch (XmlAtomicValueCastException e) {
                    return XsDouble.NaN;
                }
            }
            // When only the right operand is numeric there is no computeNumber path, so the pair
            // is always computed as double.
            try {
                return XsDouble.makeDouble(this.computeDouble(
                        first.castAsDouble(),
                        second.castAsDouble()));
            } catch (XmlAtomicValueCastException e) {
                return XsDouble.NaN;
            }
        }
        // Two unknowns
        else if (UT.UNKNOWN == firstType &&
            UT.UNKNOWN == secondType) {
            // Unlike the numeric branches, a cast failure between two UNKNOWN values is reported
            // as ExprException rather than NaN.
            try {
                return XsDouble.makeDouble(this.computeDouble(
                        first.castAsDouble(),
                        second.castAsDouble()));
            } catch (XmlAtomicValueCastException e) {
                throw new ExprException(e);
            }
        }
        // DATETIME
        else if (UT.DATETIME == firstType) {
            // Exact type equality is used here, so subtypes fall through to the isA checks below.
            // Both duration kinds go to applyDateTimeDuration. A dateTime paired with any other
            // type also falls through rather than returning.
            if (UT.DAY_TIME_DURATION == secondType) {
                try {
                    return applyDateTimeDuration(
                        first.castAsDateTime(),
                        second.castAsDayTimeDuration());
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); // Shouldnt ever happen
                }
            }
            else if (UT.YEAR_MONTH_DURATION == secondType) {
                try {
                    return applyDateTimeDuration(
                        first.castAsDateTime(),
                        second.castAsYearMonthDuration());
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); // Shouldnt ever happen
               }
            }
            else if (UT.DATETIME == secondType) {
            	try {
					// A context that already supports value comparison is passed on as it is; any
					// other context is wrapped in an ExprCompareContext.
					if (ctx instanceof XmlAtomicValueCompareContext) {
				        return compareDateTimes(
					        first.castAsDateTime(),
					        second.castAsDateTime(),
					        (XmlAtomicValueCompareContext) ctx);
					}
					else {
				        return compareDateTimes(
					        first.castAsDateTime(),
					        second.castAsDateTime(),
					        new ExprCompareContext(ctx));
					}
				} catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); // Shouldnt ever happen
				}
            }
        }
        // DATE, others
        if (UT.DATE == firstType
            && UT.DURATION == secondType) {
            // Only an exact DATE with an exact DURATION matches here; subtype pairs are left to
            // the isA branches below.
            try {
                return applyDateDuration(
                    first.castAsDate(),
                    second.castAsDuration());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException(); // Shouldnt ever happen
            }
        }
        // TIME, other
        else if (firstType.isA(UT.TIME)
            && secondType.isA(UT.DURATION)) {
            // Any TIME subtype paired with any DURATION subtype goes to applyTimeDuration.
            try {
                return applyTimeDuration(
                    first.castAsTime(),
                    second.castAsDuration());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException(); // Shouldnt ever happen
            }
        }
        // datetime, datetime (compare)
        else if (firstType.isA(UT.DATETIME)
            && secondType.isA(UT.DATETIME)) {
            // Two dateTime values produce the result of compareDateTimes rather than an arithmetic
            // value.
            try {
                XsDateTime left = first.castAsDateTime();
                XsDateTime right = second.castAsDateTime();
				if (ctx instanceof XmlAtomicValueCompareContext) {
					return compareDateTimes(left, right, (XmlAtomicValueCompareContext) ctx);
				}
				else {
					return compareDateTimes(left, right, new ExprCompareContext(ctx));
				}
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException(); // Shouldnt ever happen
            }
        }
        // date, date (compare)
        else if (firstType.isA(UT.DATE)
            && secondType.isA(UT.DATE)) {
            // Two date values produce the result of compareDates, using the same context rule as
            // for dateTime.
            try {
                XsDate left = first.castAsDate();
                XsDate right = second.castAsDate();
				if (ctx instanceof XmlAtomicValueCompareContext) {
					return compareDates(left, right, (XmlAtomicValueCompareContext) ctx);
				}
				else {
					return compareDates(left, right, new ExprCompareContext(ctx));
				}
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException(); // Shouldnt ever happen
            }
        }
        // time, time (compare)
        else if (firstType.isA(UT.TIME)
                && secondType.isA(UT.TIME)) {
                // Two time values produce the result of compareTimes, using the same context rule.
                try {
                    XsTime left = first.castAsTime();
                    XsTime right = second.castAsTime();
                    if (ctx instanceof XmlAtomicValueCompareContext) {
                        return compareTimes(left, right, (XmlAtomicValueCompareContext) ctx);
                    }
                    else {
                        return compareTimes(left, right, new ExprCompareContext(ctx));
                    }
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); // Shouldnt ever happen
                }
            }
        // two day-time durations.
        else if (firstType.isA(UT.DAY_TIME_DURATION)
                && secondType.isA(UT.DAY_TIME_DURATION)) {
                // Two dayTime durations are combined by applyDayTimeDurations; the result type is
                // left to the subclass.
                try {
                    XsDayTimeDuration left = first.castAsDayTimeDuration();
                    XsDayTimeDuration right = second.castAsDayTimeDuration();
                    return applyDayTimeDurations(left, right);
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); // Shouldnt ever happen
                }
            }
        // two year-month durations.
        else if (UT.YEAR_MONTH_DURATION == firstType
            && UT.YEAR_MONTH_DURATION == secondType) {
            // Both types must be exactly YEAR_MONTH_DURATION here; the isA form of the check comes
            // further down.
            try {
                return applyYearMonthDurations(
                    first.castAsYearMonthDuration(),
                    second.castAsYearMonthDuration());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException(); // Shouldnt ever happen
            }
        }
        // datetime, other
        else if (firstType.isA(UT.DATETIME)
                && secondType.isA(UT.DURATION)) {
                // A dateTime subtype paired with a duration of any kind is passed as a general
                // XsDuration.
                try {
                    return applyDateTimeDuration(
                        first.castAsDateTime(),
                        second.castAsDuration());
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); // Shouldnt ever happen
                }
            }
        else if (firstType.isA(UT.DATE)
                && secondType.isA(UT.DURATION)) {
                // A date subtype paired with any duration is passed as a general XsDuration.
                try {
                    return applyDateDuration(
                        first.castAsDate(),
                        second.castAsDuration());
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); // Shouldnt ever happen
                }
            }
        else if (firstType.isA(UT.TIME)
                && secondType.isA(UT.DURATION)) {
                try {
                    return applyTimeDuration(
                        first.castAsTime(),
                        second.castAsDuration());
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); // Shouldnt ever happen
                }
            }
        // datetime, datetime (compare)
        else if (firstType.isA(UT.DATETIME)
            && secondType.isA(UT.DATETIME)) {
            try {
                XsDateTime left = first.castAsDateTime();
                XsDateTime right = second.castAsDateTime();
				if (ctx instanceof XmlAtomicValueCompareContext) {
					return compareDateTimes(left, right, (XmlAtomicValueCompareContext) ctx);
				}
				else {
					return compareDateTimes(left, right, new ExprCompareContext(ctx));
				}
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException(); // Shouldnt ever happen
            }
        }
        // date, date (compare)
        else if (firstType.isA(UT.DATE)
            && secondType.isA(UT.DATE)) {
            try {
                XsDate left = first.castAsDate();
                XsDate right = second.castAsDate();
				if (ctx instanceof XmlAtomicValueCompareContext) {
					return compareDates(left, right, (XmlAtomicValueCompareContext) ctx);
				}
				else {
					return compareDates(left, right, new ExprCompareContext(ctx));
				}
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException(); // Shouldnt ever happen
            }
        }
        // time, time (compare)
        else if (firstType.isA(UT.TIME)
                && secondType.isA(UT.TIME)) {
                try {
                    XsTime left = first.castAsTime();
                    XsTime right = second.castAsTime();
                    if (ctx instanceof XmlAtomicValueCompareContext) {
                        return compareTimes(left, right, (XmlAtomicValueCompareContext) ctx);
                    }
                    else {
                        return compareTimes(left, right, new ExprCompareContext(ctx));
                    }
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); // Shouldnt ever happen
                }
            }
        // two day-time durations.
        else if (firstType.isA(UT.DAY_TIME_DURATION)
                && secondType.isA(UT.DAY_TIME_DURATION)) {
                try {
                    XsDayTimeDuration left = first.castAsDayTimeDuration();
                    XsDayTimeDuration right = second.castAsDayTimeDuration();
                    return applyDayTimeDurations(left, right);
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); // Shouldnt ever happen
                }
            }
        // two year-month durations.
        else if (firstType.isA(UT.YEAR_MONTH_DURATION)
                && secondType.isA(UT.YEAR_MONTH_DURATION)) {
                try {
                    XsYearMonthDuration left = first.castAsYearMonthDuration();
                    XsYearMonthDuration right = second.castAsYearMonthDuration();
                    return applyYearMonthDurations(left, right);
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); // Shouldnt ever happen
                }
            }
        // No type matches: coerce both values to numbers.
        final boolean legacyMode = ctx.isLegacyMode();
        // Conversion depends on the load config and on legacy mode, so the same pair can produce
        // different numbers under different contexts.
        XmlNodeTest loadConfig = ctx.getLoadConfig();
        XsNumber firstNumber = NumberFn.evaluate(first, loadConfig, legacyMode);
        XsNumber secondNumber = NumberFn.evaluate(second, loadConfig, legacyMode);
        // Whatever NumberFn produced is combined by computeNumber, which may throw ExprException.
        return computeNumber(firstNumber, secondNumber);
    }
}
