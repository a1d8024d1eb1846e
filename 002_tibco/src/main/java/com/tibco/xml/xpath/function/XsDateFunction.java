/*
 * Converts a Date into an xs:date value for FormattedDateTimeFn. It formats the calendar day in
 * the requested time zone, appends the zone offset text from formatTimeZoneOffset, and parses the
 * joined text with XsDate.compile.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class XsDateFunction extends FormattedDateTimeFn {

  private XsDateFunction(ExpandedName functionName, Expr[] arguments) {
    super(functionName, arguments);
  }

  /** Returns a FunctionCallExprConstructor that creates instances of this function. */
  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
        return new XsDateFunction(functionName, arguments);
      }
    };
  }

  @Override
  protected XsGregorian toGregorian(Date date, TimeZone outputTimezone, ExprContext context) {
    // A new formatter per call means the time zone set below never carries over to another call.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    format.setLenient(false);
    // With a null zone, SimpleDateFormat keeps the JVM default zone, and that zone decides which
    // calendar day is printed.
    if (outputTimezone != null) {
      format.setTimeZone(outputTimezone);
    }
    
    // The day text and the offset come from the same date and zone, so the parsed value carries
    // the offset of that day.
    String dateTimeStr = format.format(date) + formatTimeZoneOffset(date, outputTimezone);
    try {
      // A parse failure is turned into a RuntimeException with no message or cause.
      return XsDate.compile(dateTimeStr);
    } catch (XmlAtomicValueParseException e) {
      // not possible
      throw new RuntimeException();
    }
  }
  
}
