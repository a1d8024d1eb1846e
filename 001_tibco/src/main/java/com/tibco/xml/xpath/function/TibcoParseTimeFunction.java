/*
 * Supplies the toGregorian step for a time-parsing function: it prints the Date's hour, minute,
 * second and milliseconds in the requested zone or the JVM default, drops a zero millisecond part
 * and compiles an XsTime; unlike the date variants it appends no zone text.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class TibcoParseTimeFunction extends TibcoAbstractParseDatesAndTimesFunction {
    /**
     * @return TibcoParseTimeFunction constructor
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }

            public Expr newInstance(ExpandedName fname, Expr[] args) {
                return new TibcoParseTimeFunction(fname, args);
            }

            private final void init() {}
        };
    }

    protected XsGregorian toGregorian(Date date, TimeZone tz, ExprContext context) {
        
        DateFormat f = new SimpleDateFormat("HH:mm:ss.SSS");
        
        f.setLenient(false);
        
        if (tz != null)
            f.setTimeZone(tz);
        
        String datestr = f.format(date);
        
        // "09:15:00.000" becomes "09:15:00", while "09:15:00.125" keeps its fraction.
        if (datestr.endsWith(".000"))
            datestr = datestr.substring(0, datestr.length() - 4);
        
        try {
            // No zone text is added, so only the clock time in the chosen zone is encoded.
            return XsTime.compile(datestr);
        } catch (XmlAtomicValueParseException e) {
            // A parse failure is rethrown as an unchecked exception without a message.
            throw new RuntimeException(); // Won't happen
        }
    }

    /**
     * Constructor.
     * 
     * @param fname function name
     * @param args function arguments
     */
    private TibcoParseTimeFunction(ExpandedName fname, Expr[] args) {
        super(fname, args);
    }
}
