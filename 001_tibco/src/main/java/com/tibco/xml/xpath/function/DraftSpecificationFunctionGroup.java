/*
 * Resolves a fixed set of 22 date, time, duration and QName accessor names to function call
 * expressions. One shared instance, created when the class is initialized and returned by
 * getInstance, answers both isFunctionAvailable and getFunctionCallExpr. Both methods compare only
 * the local part of the requested name, and they test the same names in the same order. A name
 * added to one method must therefore be added to the other, or availability and construction will
 * disagree.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

class DraftSpecificationFunctionGroup implements FunctionGroup
{
    /**
     * Created eagerly, once. The private constructor keeps other instances from being made, so
     * every caller of getInstance shares this object.
     */
    private static final FunctionGroup instance = new DraftSpecificationFunctionGroup();
    
    public static FunctionGroup getInstance() {
        return instance;
    }
    
    private DraftSpecificationFunctionGroup()
    {
        super();
    }

    /**
     * Matching uses case-sensitive equals on the local name only: the namespace is ignored and
     * argc is never read. So get-year-from-date in any namespace, with any argument count, returns
     * true, while Get-Year-From-Date returns false.
     */
    public boolean isFunctionAvailable(ExpandedName fname, int argc) {
        String fnameStr = fname.getLocalName();
        // Each test calls equals on the literal, so a null local name fails every test and ends in
        // false rather than throwing.
        if ("get-day-from-date".equals(fnameStr)) {
            return true;
        } else if ("get-day-from-dateTime".equals(fnameStr)) {
            return true;
        } else if ("get-days-from-dayTimeDuration".equals(fnameStr)) {
            return true;
        } else if ("get-hours-from-dayTimeDuration".equals(fnameStr)) {
            return true;
        } else if ("get-hours-from-dateTime".equals(fnameStr)) {
            return true;
        } else if ("get-hours-from-time".equals(fnameStr)) {
            return true;
        } else if ("get-minutes-from-time".equals(fnameStr)) {
            return true;
        } else if ("get-minutes-from-dateTime".equals(fnameStr)) {
            return true;
        } else if ("get-minutes-from-dayTimeDuration".equals(fnameStr)) {
            return true;
        } else if ("get-month-from-date".equals(fnameStr)) {
            return true;
        } else if ("get-month-from-dateTime".equals(fnameStr)) {
            return true;
        } else if ("get-months-from-yearMonthDuration".equals(fnameStr)) {
            return true;
        } else if ("get-namespace-from-QName".equals(fnameStr)) {
            return true;
        } else if ("get-seconds-from-dateTime".equals(fnameStr)) {
            return true;
        } else if ("get-seconds-from-dayTimeDuration".equals(fnameStr)) {
            return true;
        } else if ("get-seconds-from-time".equals(fnameStr)) {
            return true;
        } else if ("get-timezone-from-date".equals(fnameStr)) {
            return true;
        } else if ("get-timezone-from-dateTime".equals(fnameStr)) {
            return true;
        } else if ("get-timezone-from-time".equals(fnameStr)) {
            return true;
        } else if ("get-year-from-date".equals(fnameStr)) {
            return true;
        } else if ("get-year-from-dateTime".equals(fnameStr)) {
            return true;
        } else if ("get-years-from-yearMonthDuration".equals(fnameStr)) {
            return true;
        } else {
            // Any name not in the list falls through to false.
            return false;
        }
    }

    /**
     * Builds the call using the same local-name match as isFunctionAvailable. It passes the full
     * name and the argument array unchanged to the chosen function's factory, and does not check
     * the argument count.
     */
    public Expr getFunctionCallExpr(ExpandedName fname, Expr[] args) {
        Expr expr;
        String fnameStr = fname.getLocalName();
        if ("get-day-from-date".equals(fnameStr)) {
            // Each match calls constructor() afresh, creating a new factory object and then a new
            // expression, so nothing is cached between calls.
            expr = GetDayLocalFromDateFunction.constructor().newInstance(fname, args);
        } else if ("get-day-from-dateTime".equals(fnameStr)) {
            expr = GetDayLocalFromDateTimeFunction.constructor().newInstance(fname, args);
        } else if ("get-days-from-dayTimeDuration".equals(fnameStr)) {
            expr = GetDaysFromDayTimeDurationFunction.constructor().newInstance(fname, args);
        } else if ("get-hours-from-dayTimeDuration".equals(fnameStr)) {
            expr = GetHoursFromDayTimeDurationFunction.constructor().newInstance(fname, args);
        } else if ("get-hours-from-dateTime".equals(fnameStr)) {
            expr = GetHoursLocalFromDateTimeFunction.constructor().newInstance(fname, args);
        } else if ("get-hours-from-time".equals(fnameStr)) {
            expr = GetHoursLocalFromTimeFunction.constructor().newInstance(fname, args);
        } else if ("get-minutes-from-time".equals(fnameStr)) {
            expr = GetMinutesLocalFromTimeFunction.constructor().newInstance(fname, args);
        } else if ("get-minutes-from-dateTime".equals(fnameStr)) {
            expr = GetMinutesLocalFromDateTimeFunction.constructor().newInstance(fname, args);
        } else if ("get-minutes-from-dayTimeDuration".equals(fnameStr)) {
            expr = GetMinutesFromDayTimeDurationFunction.constructor().newInstance(fname, args);
        } else if ("get-month-from-date".equals(fnameStr)) {
            expr = GetMonthLocalFromDateFunction.constructor().newInstance(fname, args);
        } else if ("get-month-from-dateTime".equals(fnameStr)) {
            expr = GetMonthLocalFromDateTimeFunction.constructor().newInstance(fname, args);
        } else if ("get-months-from-yearMonthDuration".equals(fnameStr)) {
            expr = GetMonthsFromYearMonthDurationFunction.constructor().newInstance(fname, args);
        } else if ("get-namespace-from-QName".equals(fnameStr)) {
            // The mapped class names do not follow the function names one for one; here the QName
            // accessor is built by NamespaceUriFromQNameFunction.
            expr = NamespaceUriFromQNameFunction.constructor().newInstance(fname, args);
        } else if ("get-seconds-from-dateTime".equals(fnameStr)) {
            expr = GetSecondsLocalFromDateTimeFunction.constructor().newInstance(fname, args);
        } else if ("get-seconds-from-dayTimeDuration".equals(fnameStr)) {
            expr = GetSecondsFromDayTimeDurationFunction.constructor().newInstance(fname, args);
        } else if ("get-seconds-from-time".equals(fnameStr)) {
            expr = GetSecondsLocalFromTimeFunction.constructor().newInstance(fname, args);
        } else if ("get-timezone-from-date".equals(fnameStr)) {
            expr = GetTimeZoneFromDateFunction.constructor().newInstance(fname, args);
        } else if ("get-timezone-from-dateTime".equals(fnameStr)) {
            expr =  GetTimeZoneFromDateTimeFunction.constructor().newInstance(fname, args);
        } else if ("get-timezone-from-time".equals(fnameStr)) {
            expr = GetTimeZoneFromTimeFunction.constructor().newInstance(fname, args);
        } else if ("get-year-from-date".equals(fnameStr)) {
            expr = GetYearLocalFromDateFunction.constructor().newInstance(fname, args);
        } else if ("get-year-from-dateTime".equals(fnameStr)) {
            expr = GetYearLocalFromDateTimeFunction.constructor().newInstance(fname, args);
        } else if ("get-years-from-yearMonthDuration".equals(fnameStr)) {
            expr = GetYearsFromYearMonthDurationFunction.constructor().newInstance(fname, args);
        } else {
            // An unknown name yields null rather than an exception, so callers must handle a null
            // result.
            return null;
        }
        return expr;
    }
}
