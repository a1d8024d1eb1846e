/*
 * Converts a Date into an xs:time value for FormattedDateTimeFn. It formats hours, minutes,
 * seconds and milliseconds in the requested zone, drops a zero millisecond part, and parses the
 * result. Unlike the date and dateTime variants, it appends no zone offset text.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class XsTimeFunction extends FormattedDateTimeFn {

  private XsTimeFunction(ExpandedName functionName, Expr[] arguments) {
    super(functionName, arguments);
  }

  /** Returns a FunctionCallExprConstructor that creates instances of this function. */
  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
        return new XsTimeFunction(functionName, arguments);
      }
    };
  }

  @Override
  protected XsGregorian toGregorian(Date date, TimeZone outputTimezone, ExprContext context) {
    // A new formatter per call keeps the zone set below from carrying over to another call; a null
    // zone leaves the JVM default in place.
    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");
    format.setLenient(false);
    if (outputTimezone != null) {
      format.setTimeZone(outputTimezone);
    }
    
    // strip trailing ".000"
    String dateTimeStr = format.format(date);
    // For example, "08:05:00.000" becomes "08:05:00", while "08:05:00.120" is kept.
    if (dateTimeStr.endsWith(".000")) {
      dateTimeStr = dateTimeStr.substring(0, dateTimeStr.length() - 4);
    }
    
    try {
      // A parse failure is turned into a RuntimeException with no message or cause.
      return XsTime.compile(dateTimeStr);
    } catch (XmlAtomicValueParseException e) {
      // not possible
      throw new RuntimeException();
    }
  }
  
}
