/*
 * Formats an XML date with a Java date pattern: the first argument is the SimpleDateFormat pattern
 * and the second is the date text. The date is parsed, then turned into epoch milliseconds and
 * printed in a time zone chosen from the date's own offset, or GMT when it has none.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * FormatDate function.
 */
class FormatDateFunction extends StringValuedFunctionCall
{

  /**
   * Private constructor, used via the constructor creator.
   *
   * @param _name The name of the functionCall
   * @param _exprs The arguments to the function
   */
  private FormatDateFunction(ExpandedName _name, Expr[] _exprs)
  {
    super(_name, _exprs);
  }

  /**
   * @return A FunctionCallConstructor for expressions of this class.
   */
  public static FunctionCallExprConstructor createConstructor()
  {
    return new FunctionCallExprConstructor()
    {
      public Expr newInstance(ExpandedName _name, Expr[] _exprs)
      {
        return new FormatDateFunction(_name, _exprs);
      }
    };
  }

  /**
   * implements pure virtual method
   * @param _focus the focus
   * @param _context the evaluation context
   * @return the formatted date
   * @throws ExprException if any issues occur
   */
  public String stringValue(ExprFocus _focus, ExprContext _context)
    throws ExprException
  {
    // Only a two-argument call is formatted; any other count falls through to the RequiresTwoArgs
    // exception at the end.
    if (exprs.length == 2){
      try {
        String arg0 = FunctionArgs.evalString(exprs, 0, _focus, _context, name);
        String arg1 = FunctionArgs.evalString(exprs, 1, _focus, _context, name);
        // The date is parsed before the pattern is built, so malformed date text raises
        // XmlAtomicValueParseException, which the outer catch reports as an illegal argument.
        XsDate xsDate = XsDate.compile(arg1);
        SimpleDateFormat sdf;
        try {
          // SimpleDateFormat rejects a bad pattern with IllegalArgumentException, rethrown with
          // both arguments in the message.
          sdf = new SimpleDateFormat(arg0);
        } catch (IllegalArgumentException e) {
          throw  new FunctionCallException(name.getLocalName() + "(" + arg0 +", " + xsDate + ") failed.", e);
        }
        sdf.setLenient(false);
        // A date with an offset is printed in a zone built from that offset, so a date written as
        // +05:00 has its fields read back in +05:00 rather than in the JVM default zone.
        XsDayTimeDuration offset = xsDate.getGmtOffset();
        if (offset != null) {
          sdf.setTimeZone(TimeZoneSupport.getTimeZone(offset));
          try {
            return sdf.format(new Date(xsDate.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong()));
          } catch (IllegalArgumentException e) {
            throw  new FunctionCallException(name.getLocalName() + "(" + arg0 +", " + xsDate + ") failed.", e);
          }
        } else {
          try {
            // With no offset, the date is normalized against GMT and cast back to a date before
            // formatting in GMT; a failing cast is reported as an illegal argument.
            XsDate normalizedDate = xsDate.normalize(XsDayTimeDuration.OFFSET_GMT).castAsDate();
            sdf.setTimeZone(TimeZoneSupport.TIMEZONE_GMT);
            try {
              return sdf.format(new Date(normalizedDate.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong()));
            } catch (IllegalArgumentException e) {
              throw  new FunctionCallException(name.getLocalName() + "(" + arg0 +", " + xsDate + ") failed.", e);
            }
          } catch (XmlAtomicValueCastException e) {
            throw new FunctionCallExceptionIllegalArgument(name, e);
          }
        }
      } catch (XmlAtomicValueParseException e) {
        throw new FunctionCallExceptionIllegalArgument(name, e);
      }
    } else {
      throw new FunctionCallExceptionRequiresTwoArgs(name);
    }
  }
}
