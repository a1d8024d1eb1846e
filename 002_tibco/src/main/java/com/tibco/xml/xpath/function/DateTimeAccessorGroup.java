/*
 * Maps XPath local names for date, time, duration and QName accessor functions to expression
 * objects, behind one shared FunctionGroup instance. A caller first asks isFunctionAvailable
 * whether a name is known, then asks getFunctionCallExpr to build the call. Both methods match on
 * the same list of local names, so a name added to one must be added to the other, or a name
 * reported as available will come back as null. Each matched name picks a static factory on an
 * accessor class, and that factory's constructor receives the name and the already-built argument
 * expressions unchanged. The group holds no mutable state between calls.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

/**
 * Date time accessor functions.
 * 
 */
class DateTimeAccessorGroup implements FunctionGroup {
    
    /**
     * Created eagerly when the class is initialised. With the private constructor this is the only
     * instance, and getInstance hands out the same reference on every call.
     */
    private static final FunctionGroup instance = new DateTimeAccessorGroup(); 

    public static FunctionGroup getInstance() {
        return instance ;
    }
    
    /**
     * Private so that no second group can be created outside this class.
     */
    private DateTimeAccessorGroup() {
    }
    
    
    /**
     * Matching uses only the local part of the name: the namespace URI is never looked at, and
     * nbArgs is not consulted, so a listed name is reported as available for any argument count.
     * For example, get-year-from-date with zero, one or three arguments returns true here in each
     * case.
     */
    public boolean isFunctionAvailable(ExpandedName name, int nbArgs) {
        // name must be non-null; a null name fails at this call with a NullPointerException before
        // any comparison is made.
        final String localName = name.getLocalName();
        if ("get-day-from-date".equals(localName)) {
            return true;
        } else if ("get-day-from-dateTime".equals(localName)) {
            return true;
        } else if ("get-days-from-dayTimeDuration".equals(localName)) {
            return true;
        } else if ("get-hours-from-dayTimeDuration".equals(localName)) {
            return true;
        } else if ("get-hours-from-dateTime".equals(localName)) {
            return true;
        } else if ("get-hours-from-time".equals(localName)) {
            return true;
        } else if ("get-minutes-from-time".equals(localName)) {
            return true;
        } else if ("get-minutes-from-dateTime".equals(localName)) {
            return true;
        } else if ("get-minutes-from-dayTimeDuration".equals(localName)) {
            return true;
        } else if ("get-month-from-date".equals(localName)) {
            return true;
        } else if ("get-month-from-dateTime".equals(localName)) {
            return true;
        } else if ("get-months-from-yearMonthDuration".equals(localName)) {
            return true;
        } else if ("get-namespace-from-QName".equals(localName)) {
            return true;
        } else if ("get-seconds-from-dateTime".equals(localName)) {
            return true;
        } else if ("get-seconds-from-dayTimeDuration".equals(localName)) {
            return true;
        } else if ("get-seconds-from-time".equals(localName)) {
            return true;
        } else if ("get-timezone-from-date".equals(localName)) {
            return true;
        } else if ("get-timezone-from-dateTime".equals(localName)) {
            return true;
        } else if ("get-timezone-from-time".equals(localName)) {
            return true;
        } else if ("get-year-from-date".equals(localName)) {
            return true;
        } else if ("get-year-from-dateTime".equals(localName)) {
            return true;
        } else if ("get-years-from-yearMonthDuration".equals(localName)) {
            return true;
        }
        // Reached for every local name not in the chain above, including the empty string and
        // names that differ only in letter case, since equals is case-sensitive.
        return false;
    }

    
    /**
     * Walks the same chain of names as isFunctionAvailable. On a match it fetches that accessor
     * class's constructor factory and returns a new expression built from name and args. For
     * example, get-seconds-from-time selects SecondsFromTimeFunction.secondsFromTimeConstructor()
     * and returns its newInstance(name, args).
     */
    public Expr getFunctionCallExpr(ExpandedName name, Expr[] args) {
        final String localName = name.getLocalName();
        if ("get-day-from-date".equals(localName)) {
            // The factory method is called again on every lookup and nothing is stored in this
            // group. Each branch builds exactly one expression and returns straight away, so later
            // branches are never reached after a match.
            final FunctionCallExprConstructor c = DateDayOfMonth.createConstructor();
            return c.newInstance(name, args);
        } else if ("get-day-from-dateTime".equals(localName)) {
            final FunctionCallExprConstructor c = DateTimeDayOfMonth.createConstructor();
            return c.newInstance(name, args);
        } else if ("get-days-from-dayTimeDuration".equals(localName)) {
            final FunctionCallExprConstructor c = DaysFromDurationFunction.daysFromDurationConstructor();
            return c.newInstance(name, args);
        } else if ("get-hours-from-dayTimeDuration".equals(localName)) {
            final FunctionCallExprConstructor c = HoursFromDurationFunction.hoursFromDurationConstructor();
            return c.newInstance(name, args);
        } else if ("get-hours-from-dateTime".equals(localName)) {
            final FunctionCallExprConstructor c = HoursFromDateTimeFunction.hoursFromDateTimeConstructor();
            return c.newInstance(name, args);
        } else if ("get-hours-from-time".equals(localName)) {
            final FunctionCallExprConstructor c = HoursFromTimeFunction.hoursFromTimeConstructor();
            return c.newInstance(name, args);
        } else if ("get-minutes-from-time".equals(localName)) {
            final FunctionCallExprConstructor c = MinutesFromTimeFunction.factory();
            return c.newInstance(name, args);
        } else if ("get-minutes-from-dateTime".equals(localName)) {
            final FunctionCallExprConstructor c = MinutesFromDateTimeFunction.factory();
            return c.newInstance(name, args);
        } else if ("get-minutes-from-dayTimeDuration".equals(localName)) {
            final FunctionCallExprConstructor c = MinutesFromDurationFunction.factory();
            return c.newInstance(name, args);
        } else if ("get-month-from-date".equals(localName)) {
            final FunctionCallExprConstructor c = MonthFromDateFn.getConstructor();
            return c.newInstance(name, args);
        } else if ("get-month-from-dateTime".equals(localName)) {
            final FunctionCallExprConstructor c = MonthFromDateTimeFn.getConstructor();
            return c.newInstance(name, args);
        } else if ("get-months-from-yearMonthDuration".equals(localName)) {
            final FunctionCallExprConstructor c = MonthsFromDurationFunction.monthsFromDurationConstructor();
            return c.newInstance(name, args);
        } else if ("get-namespace-from-QName".equals(localName)) {
            final FunctionCallExprConstructor c = NamespaceUriFromQNameFunction.constructor();
            return c.newInstance(name, args);
        } else if ("get-seconds-from-dateTime".equals(localName)) {
            final FunctionCallExprConstructor c = SecondsFromDateTimeFunction.secondsFromDateTimeConstructor();
            return c.newInstance(name, args);
        } else if ("get-seconds-from-dayTimeDuration".equals(localName)) {
            final FunctionCallExprConstructor c = SecondsFromDurationFunction.secondsFromDurationConstructor();
            return c.newInstance(name, args);
        } else if ("get-seconds-from-time".equals(localName)) {
            final FunctionCallExprConstructor c = SecondsFromTimeFunction.secondsFromTimeConstructor();
            return c.newInstance(name, args);
        } else if ("get-timezone-from-date".equals(localName)) {
            final FunctionCallExprConstructor c = TimezoneFromDateFunction.factory();
            return c.newInstance(name, args);
        } else if ("get-timezone-from-dateTime".equals(localName)) {
            final FunctionCallExprConstructor c = TimezoneFromDateTimeFunction.factory();
            return c.newInstance(name, args);
        } else if ("get-timezone-from-time".equals(localName)) {
            final FunctionCallExprConstructor c = TimezoneFromTimeFunction.factory();
            return c.newInstance(name, args);
        } else if ("get-year-from-date".equals(localName)) {
            final FunctionCallExprConstructor c = YearFromDateFunction.createConstructor();
            return c.newInstance(name, args);
        } else if ("get-year-from-dateTime".equals(localName)) {
            final FunctionCallExprConstructor c = YearFromDateTimeFunction.createConstructor();
            return c.newInstance(name, args);
        } else if ("get-years-from-yearMonthDuration".equals(localName)) {
            final FunctionCallExprConstructor c = YearsFromDurationFunction.createConstructor();
            return c.newInstance(name, args);
        }
        // Unknown local names give null rather than an exception, so a caller must have checked
        // isFunctionAvailable first or must handle null.
        return null; 
    }

}
