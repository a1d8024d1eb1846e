/*
 * Maps the local names of twenty-one component-extraction functions on dates, times, dateTimes and
 * durations to expression objects, served through one shared instance. Matching looks only at the
 * local part of the name. The namespace is never read, and isFunctionAvailable never reads the
 * argument count, so checking arity is left to the expressions it builds. isFunctionAvailable
 * answers yes for exactly the names that getFunctionCallExpr knows how to build, and
 * getFunctionCallExpr builds each one through that function class's constructor() factory. The two
 * lists must stay in step: a name added to only one of them is either reported available while
 * building returns null, or built while reported unavailable.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

/**
 * A function group for the component extraction functions on durations, dates and times.
 */
class ComponentExtractionOnDurationsDatesAndTimesFunctionGroup implements FunctionGroup {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance,
     * and getInstance hands it out.
     */
    private static final FunctionGroup INSTANCE = new ComponentExtractionOnDurationsDatesAndTimesFunctionGroup();

    public static FunctionGroup getInstance() {
        return INSTANCE;
    }
    
    /**
     * @see com.tibco.xml.xquery.FunctionGroup#isFunctionAvailable(ExpandedName, int)
     */
    public boolean isFunctionAvailable(final ExpandedName name, final int argCount) {
        // Only the local name decides the answer; argCount is ignored, so a listed name is
        // reported available at any arity. A null name throws NullPointerException here.
        final String localName = name.getLocalName();
        
        // Component Extraction On Durations, Dates and Times Function Library
        if ("day-from-date".equals(localName)) return true;
        // The literal is the receiver of equals, so a null local name simply fails every test and
        // ends up returning false.
        if ("day-from-dateTime".equals(localName)) return true;
        if ("days-from-duration".equals(localName)) return true;
        if ("hours-from-duration".equals(localName)) return true;
        if ("hours-from-dateTime".equals(localName)) return true;
        if ("hours-from-time".equals(localName)) return true;
        if ("minutes-from-time".equals(localName)) return true;
        if ("minutes-from-dateTime".equals(localName)) return true;
        if ("minutes-from-duration".equals(localName)) return true;
        if ("month-from-date".equals(localName)) return true;
        if ("month-from-dateTime".equals(localName)) return true;
        if ("months-from-duration".equals(localName)) return true;
        if ("seconds-from-dateTime".equals(localName)) return true;
        if ("seconds-from-duration".equals(localName)) return true;
        if ("seconds-from-time".equals(localName)) return true;
        if ("timezone-from-date".equals(localName)) return true;
        if ("timezone-from-dateTime".equals(localName)) return true;
        if ("timezone-from-time".equals(localName)) return true;
        if ("year-from-date".equals(localName)) return true;
        if ("year-from-dateTime".equals(localName)) return true;
        if ("years-from-duration".equals(localName)) return true;
        
        // Any other local name gets false, including a case variant such as "Day-From-Date",
        // because equals is case-sensitive.
        return false;
    }
    
    /**
     * @see com.tibco.xml.xquery.FunctionGroup#getFunctionCallExpr(ExpandedName, Expr[])
     */
    public Expr getFunctionCallExpr(ExpandedName name, Expr[] args) {
        // Uses the same name tests as isFunctionAvailable. Each match makes a new expression on
        // every call, and the caller's name and args are passed through unchanged.
        final String localName = name.getLocalName();
        
        // Component Extraction On Durations, Dates and Times Function Library
        if ("day-from-date".equals(localName)) return GetDayLocalFromDateFunction.constructor().newInstance(name, args);
        if ("day-from-dateTime".equals(localName)) return GetDayLocalFromDateTimeFunction.constructor().newInstance(name, args);
        // Of the duration names, days, hours, minutes and seconds map to the DayTimeDuration
        // classes, while months and years map to the YearMonthDuration classes.
        if ("days-from-duration".equals(localName)) return GetDaysFromDayTimeDurationFunction.constructor().newInstance(name, args);
        if ("hours-from-duration".equals(localName)) return GetHoursFromDayTimeDurationFunction.constructor().newInstance(name, args);
        if ("hours-from-dateTime".equals(localName)) return GetHoursLocalFromDateTimeFunction.constructor().newInstance(name, args);
        if ("hours-from-time".equals(localName)) return GetHoursLocalFromTimeFunction.constructor().newInstance(name, args);
        if ("minutes-from-time".equals(localName)) return GetMinutesLocalFromTimeFunction.constructor().newInstance(name, args);
        if ("minutes-from-dateTime".equals(localName)) return GetMinutesLocalFromDateTimeFunction.constructor().newInstance(name, args);
        if ("minutes-from-duration".equals(localName)) return GetMinutesFromDayTimeDurationFunction.constructor().newInstance(name, args);
        if ("month-from-date".equals(localName)) return GetMonthLocalFromDateFunction.constructor().newInstance(name, args);
        if ("month-from-dateTime".equals(localName)) return GetMonthLocalFromDateTimeFunction.constructor().newInstance(name, args);
        if ("months-from-duration".equals(localName)) return GetMonthsFromYearMonthDurationFunction.constructor().newInstance(name, args);
        if ("seconds-from-dateTime".equals(localName)) return GetSecondsLocalFromDateTimeFunction.constructor().newInstance(name, args);
        if ("seconds-from-duration".equals(localName)) return GetSecondsFromDayTimeDurationFunction.constructor().newInstance(name, args);
        if ("seconds-from-time".equals(localName)) return GetSecondsLocalFromTimeFunction.constructor().newInstance(name, args);
        if ("timezone-from-date".equals(localName)) return GetTimeZoneFromDateFunction.constructor().newInstance(name, args);
        if ("timezone-from-dateTime".equals(localName)) return GetTimeZoneFromDateTimeFunction.constructor().newInstance(name, args);
        if ("timezone-from-time".equals(localName)) return GetTimeZoneFromTimeFunction.constructor().newInstance(name, args);
        if ("year-from-date".equals(localName)) return GetYearLocalFromDateFunction.constructor().newInstance(name, args);
        if ("year-from-dateTime".equals(localName)) return GetYearLocalFromDateTimeFunction.constructor().newInstance(name, args);
        if ("years-from-duration".equals(localName)) return GetYearsFromYearMonthDurationFunction.constructor().newInstance(name, args);

        // Unlisted names yield null, so callers must handle null or ask isFunctionAvailable first.
        return null;
    }
    
    private ComponentExtractionOnDurationsDatesAndTimesFunctionGroup() {}
}
