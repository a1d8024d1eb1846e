/*
 * Maps the local names of date, time and duration accessor functions to shared singleton
 * descriptors, and any other name gives null. Several names share one descriptor; for example, all
 * five dateTime component getters get DateTimeExtractFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.FunctionResolver;
import com.tibco.xml.xquery.expr.XQueryFunction;

class DateTimeFunctionResolver implements FunctionResolver {
    private DateTimeFunctionResolver() {
    }
    
    /**
     * One shared resolver; the private constructor leaves getInstance as the only way to obtain
     * it.
     */
    private static final FunctionResolver instance = new DateTimeFunctionResolver();
    
    public static final FunctionResolver getInstance() {
        return instance;
    }
    
    /**
     * Only the local name is read, so arity and namespace URI play no part: any arity returns the
     * same descriptor, and a matching name in any namespace matches. Comparison is exact and
     * case-sensitive, so get-Year-from-date gives null. A null name throws NullPointerException at
     * getLocalName.
     */
    public XQueryFunction getFunction(ExpandedName name, int arity) {
        String l = name.getLocalName();
        // The names are all distinct, so the order of these tests affects how many comparisons run
        // but never which descriptor is returned.
        if ("get-day-from-date".equals(l)) {
            return DateComponentFromDateFunction.getInstance();
        }
        if ("get-day-from-dateTime".equals(l)) {
            return DateTimeExtractFunction.getInstance();
        }
        if ("get-days-from-dayTimeDuration".equals(l)) {
            return DayTimeDurationComponentFunction.getInstance();
        }
        if ("get-hours-from-dayTimeDuration".equals(l)) {
            return DayTimeDurationComponentFunction.getInstance();
        }
        if ("get-hours-from-dateTime".equals(l)) {
            return DateTimeExtractFunction.getInstance();
        }
        // Hours and minutes from a time share PairTypeFunction, while seconds from a time gets
        // TypedPairFunction.
        if ("get-hours-from-time".equals(l)) {
            return PairTypeFunction.getInstance();
        }
        if ("get-minutes-from-time".equals(l)) {
            return PairTypeFunction.getInstance();
        }
        if ("get-minutes-from-dateTime".equals(l)) {
            return DateTimeExtractFunction.getInstance();
        }
        if ("get-minutes-from-dayTimeDuration".equals(l)) {
            return DayTimeDurationComponentFunction.getInstance();
        }
        if ("get-month-from-date".equals(l)) {
            return DateComponentFromDateFunction.getInstance();
        }
        if ("get-month-from-dateTime".equals(l)) {
            return DateTimeExtractFunction.getInstance();
        }
        if ("get-months-from-yearMonthDuration".equals(l)) {
            return YearMonthDurationComponentFunction.getInstance();
        }
        if ("get-seconds-from-time".equals(l)) {
            return TypedPairFunction.getInstance();
        }
        // Seconds from a dateTime gets its own descriptor, built with optional decimal instead of
        // the optional integer used for the other dateTime components.
        if ("get-seconds-from-dateTime".equals(l)) {
            return SecondsFromDateTime.getInstance();
        }
        if ("get-seconds-from-dayTimeDuration".equals(l)) {
            return DayTimeSecondsFunction.getInstance();
        }
        if ("get-timezone-from-date".equals(l)) {
            return TimezoneFromDateFunction.getInstance();
        }
        if ("get-timezone-from-dateTime".equals(l)) {
            return TimezoneOffsetFunction.getInstance();
        }
        if ("get-timezone-from-time".equals(l)) {
            return TimezoneFromTimeFunction.getInstance();
        }
        if ("get-year-from-date".equals(l)) {
            return DateComponentFromDateFunction.getInstance();
        }
        if ("get-year-from-dateTime".equals(l)) {
            return DateTimeExtractFunction.getInstance();
        }
        if ("get-years-from-yearMonthDuration".equals(l)) {
            return YearMonthDurationComponentFunction.getInstance();
        }
        if ("subtract-dateTimes-yielding-dayTimeDuration".equals(l)) {
            return SubtractDateTimesDayTime.getInstance();
        }
        if ("subtract-dateTimes-yielding-yearMonthDuration".equals(l)) {
            return SubtractDateTimesYearMonth.getInstance();
        }        
        // Reached only when none of the names above matched.
        return null;
    }
}
