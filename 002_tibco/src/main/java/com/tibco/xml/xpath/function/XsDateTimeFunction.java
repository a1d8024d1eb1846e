/*
 * Converts a Date into an xs:dateTime value for FormattedDateTimeFn. It formats the date and time
 * with milliseconds in the requested zone, drops a zero millisecond part, appends the offset from
 * formatTimeZoneOffset, and parses the result. A configuration property decides whether a value
 * parsed without an offset is then adjusted using the context's implicit time zone.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.XMLSDKConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class XsDateTimeFunction extends FormattedDateTimeFn {

  private XsDateTimeFunction(ExpandedName functionName, Expr[] arguments) {
    super(functionName, arguments);
  }

  /** Returns a FunctionCallExprConstructor that creates instances of this function. */
  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
        return new XsDateTimeFunction(functionName, arguments);
      }
    };
  }

  @Override
  protected XsGregorian toGregorian(Date date, TimeZone outputTimezone, ExprContext context) {
    // A null zone leaves the formatter on the JVM default zone.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    format.setLenient(false);
    if (outputTimezone != null) {
      format.setTimeZone(outputTimezone);
    }
    
    // strip trailing ".000"
    String dateTimeStr = format.format(date);
    // For example, "...T10:15:30.000" becomes "...T10:15:30", while a part such as ".250" is kept.
    if (dateTimeStr.endsWith(".000")) {
      dateTimeStr = dateTimeStr.substring(0, dateTimeStr.length() - 4);
    }
    dateTimeStr += formatTimeZoneOffset(date, outputTimezone);
    
    try {
      XsDateTime result = XsDateTime.compile(dateTimeStr);
      // When the property is false, the parsed value is returned as is, with or without an offset.
      if (XMLSDKConfig.getBooleanProperty(XMLSDKConfig.KEY_XPATH_PARSE_DATETIME_HAS_TIMEZONE) == false) {
      	return result;
      }
      // A value that already has an offset is never adjusted.
      if (result.getGmtOffset() != null) {
      	return result;
      }
      // Only a value with no offset is passed through adjustGmtOffset, using the context's
      // implicit time zone.
      return result.adjustGmtOffset(context.implicitTimezoneFunction());
    } catch (XmlAtomicValueParseException e) {
      // not possible
      throw new RuntimeException();
    }
  }
  
}
