/*
 * Supplies the toGregorian step for a date-time parsing function: it prints the Date with
 * milliseconds in the requested zone, drops a zero millisecond part, appends the inherited zone
 * text, and compiles an XsDateTime, giving it the context's implicit timezone when it carries no
 * offset.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class TibcoParseDateTimeFunction extends TibcoAbstractParseDatesAndTimesFunction {
    /**
     * @return TibcoParseDateTimeFunction constructor
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }

            public Expr newInstance(ExpandedName fname, Expr[] args) {
                return new TibcoParseDateTimeFunction(fname, args);
            }

            private final void init() {}
        };
    }

    protected XsGregorian toGregorian(Date date, TimeZone tz, ExprContext context) {

        DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        
        f.setLenient(false);
        
        // A null zone leaves the JVM default zone in the formatter.
        if (tz != null)
            f.setTimeZone(tz);
        
        String datestr = f.format(date);
        
        // Whole seconds lose the ".000" suffix, so "...T08:30:00.000" becomes "...T08:30:00";
        // ".250" is kept.
        if (datestr.endsWith(".000"))
            datestr = datestr.substring(0, datestr.length() - 4);
        
        datestr += getTimeZoneString(date, tz);
        
        try {
            XsDateTime datetime = XsDateTime.compile(datestr);
            
            // No GMT offset means the built text carried no zone; the context's implicit timezone
            // is then applied instead.
            if (datetime.getGmtOffset() == null) {
                return datetime.adjustGmtOffset(
                        context.implicitTimezoneFunction());
            } else {
                return datetime;
            }
        } catch (XmlAtomicValueParseException e) {
            // Any parse failure surfaces as an unchecked exception without a message.
            throw new RuntimeException(); // Won't happen
        }
    }

    /**
     * Constructor.
     * 
     * @param fname function name
     * @param args function arguments
     */
    private TibcoParseDateTimeFunction(ExpandedName fname, Expr[] args) {
        super(fname, args);
    }
}
