/*
 * Supplies the toGregorian step for a date-parsing function: it prints the given Date as
 * year-month-day in the requested zone, appends the zone text from the inherited
 * getTimeZoneString, and compiles the result into an XsDate; constructor() supplies the factory.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class TibcoParseDateFunction extends TibcoAbstractParseDatesAndTimesFunction {
    /**
     * @return TibcoParseDateFunction constructor
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }

            public Expr newInstance(ExpandedName fname, Expr[] args) {
                return new TibcoParseDateFunction(fname, args);
            }

            private final void init() {}
        };
    }

    protected XsGregorian toGregorian(Date date, TimeZone tz, ExprContext context) {
        
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        
        f.setLenient(false);
        
        // With no zone the formatter keeps the JVM default time zone, so the calendar day printed
        // depends on that default.
        if (tz != null)
            f.setTimeZone(tz);
        
        String datestr = f.format(date);
        
        datestr += getTimeZoneString(date, tz);
        
        try {
            return XsDate.compile(datestr);
        } catch (XmlAtomicValueParseException e) {
            // A parse failure of the built text is rethrown as an unchecked exception with no
            // message.
            throw new RuntimeException(); // Won't happen
        }
    }

    /**
     * Constructor.
     * 
     * @param fname function name
     * @param args function arguments
     */
    private TibcoParseDateFunction(ExpandedName fname, Expr[] args) {
        super(fname, args);
    }
}
