/*
 * Groups the date, time and duration component functions into one lookup, exposed as a single
 * shared instance. isFunctionAvailable reports whether a local name belongs to the group.
 * getFunctionCallExpr builds the matching expression by calling that function class's static
 * factory and then newInstance with the given name and arguments. Both methods recognise the same
 * 21 local names, so a name must be added to or removed from both together; a name missing from
 * the second list would report as available yet build null.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

class DateTimeFunctionGroup implements FunctionGroup {

    /**
     * Eagerly created singleton; the private constructor makes getInstance the only way to obtain
     * the group.
     */
    private static final FunctionGroup INSTANCE = new DateTimeFunctionGroup();

    /**
     * @return the instance of this class.
     */
    public static FunctionGroup getInstance() {
        return INSTANCE;
    }

    private DateTimeFunctionGroup() {

    }

    /**
     * Only the local name is compared, so neither the namespace nor the arity parameter plays any
     * part, and a listed name reports true for any argument count. Matching is exact and case
     * sensitive: "Year-from-date" returns false.
     */
    public boolean isFunctionAvailable(ExpandedName functionName, int arity) {
        String localname = functionName.getLocalName();

        if ("day-from-date".equals(localname)) {
            return true;
        } else if ("day-from-dateTime".equals(localname)) {
            return true;
        }  if ("days-from-duration".equals(localname)) {
            return true;
        } else if ("hours-from-duration".equals(localname)) {
            return true;
        } else if ("hours-from-dateTime".equals(localname)) {
            return true;
        } else if ("hours-from-time".equals(localname)) {
            return true;
        } else if ("minutes-from-time".equals(localname)) {
            return true;
        } else if ("minutes-from-dateTime".equals(localname)) {
            return true;
        } else if ("minutes-from-duration".equals(localname)) {
            return true;
        } else if ("month-from-date".equals(localname)) {
            return true;
        } else if ("month-from-dateTime".equals(localname)) {
            return true;
        } else if ("months-from-duration".equals(localname)) {
            return true;
        } else if ("seconds-from-dateTime".equals(localname)) {
            return true;
        } else if ("seconds-from-duration".equals(localname)) {
            return true;
        } else if ("seconds-from-time".equals(localname)) {
            return true;
        } else if ("timezone-from-date".equals(localname)) {
            return true;
        } else if ("timezone-from-dateTime".equals(localname)) {
            return true;
        } else if ("timezone-from-time".equals(localname)) {
            return true;
        } else if ("year-from-date".equals(localname)) {
            return true;
        } else if ("year-from-dateTime".equals(localname)) {
            return true;
        } else if ("years-from-duration".equals(localname)) {
            return true;
        }
        return false;
    }

    /**
     * Each function class exposes a differently named factory (createConstructor, getConstructor,
     * factory and others), so each branch calls its own. The function name is passed through
     * unchanged to the built expression.
     */
    public Expr getFunctionCallExpr(ExpandedName functionName, Expr[] arguments) {
        String localName = functionName.getLocalName();
        if ("day-from-date".equals(localName)) {
            return DateDayOfMonth.createConstructor().newInstance(functionName, arguments);
        } else if ("day-from-dateTime".equals(localName)) {
            return DateTimeDayOfMonth.createConstructor().newInstance(functionName, arguments);
        }else if ("days-from-duration".equals(localName)) {
            return DaysFromDurationFunction.daysFromDurationConstructor().newInstance(functionName, arguments);
        } else if ("hours-from-duration".equals(localName)) {
            return HoursFromDurationFunction.hoursFromDurationConstructor().newInstance(functionName, arguments);
        } else if ("hours-from-dateTime".equals(localName)) {
            return HoursFromDateTimeFunction.hoursFromDateTimeConstructor().newInstance(functionName, arguments);
        } else if ("hours-from-time".equals(localName)) {
            return HoursFromTimeFunction.hoursFromTimeConstructor().newInstance(functionName, arguments);
        } else if ("minutes-from-time".equals(localName)) {
            return MinutesFromTimeFunction.factory().newInstance(functionName, arguments);
        } else if ("minutes-from-dateTime".equals(localName)) {
            return MinutesFromDateTimeFunction.factory().newInstance(functionName, arguments);
        } else if ("minutes-from-duration".equals(localName)) {
            return MinutesFromDurationFunction.factory().newInstance(functionName, arguments);
        } else if ("month-from-date".equals(localName)) {
            return MonthFromDateFn.getConstructor().newInstance(functionName, arguments);
        } else if ("month-from-dateTime".equals(localName)){
            return MonthFromDateTimeFn.getConstructor().newInstance(functionName, arguments);            
        } else if ("months-from-duration".equals(localName)) {
            return MonthsFromDurationFunction.monthsFromDurationConstructor().newInstance(functionName, arguments);
        } else if ("seconds-from-dateTime".equals(localName)) {
            return SecondsFromDateTimeFunction.secondsFromDateTimeConstructor().newInstance(functionName, arguments);
        } else if ("seconds-from-duration".equals(localName)) {
            return SecondsFromDurationFunction.secondsFromDurationConstructor().newInstance(functionName, arguments);
        } else if ("seconds-from-time".equals(localName)) {
            return SecondsFromTimeFunction.secondsFromTimeConstructor().newInstance(functionName, arguments);
        } else if ("timezone-from-date".equals(localName)) {            
            return TimezoneFromDateFunction.factory().newInstance(functionName, arguments);
        } else if ("timezone-from-dateTime".equals(localName)) {           
            return TimezoneFromDateTimeFunction.factory().newInstance(functionName, arguments);
        } else if ("timezone-from-time".equals(localName)) {           
            return TimezoneFromTimeFunction.factory().newInstance(functionName, arguments);
        } else if ("year-from-date".equals(localName)) {           
            return YearFromDateFunction.createConstructor().newInstance(functionName, arguments);
        } else if ("year-from-dateTime".equals(localName)) {        
            return YearFromDateTimeFunction.createConstructor().newInstance(functionName, arguments);
        } else if ("years-from-duration".equals(localName)) {        
            return YearsFromDurationFunction.createConstructor().newInstance(functionName, arguments);
        }
        // An unrecognised local name returns null rather than throwing, which matches a false
        // answer from isFunctionAvailable.
        return null;
    }

}
