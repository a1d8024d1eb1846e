/*
 * Implements the custom function set by forwarding each call to a static helper chosen by kind:
 * date and time work goes to DateTimeFunctions, Base64 and hex to BinaryFunctions, numbers to
 * NumericFunctions, strings to StringFunctions, and XML and XPath work to XFunctions. Context
 * arguments arrive typed as Object and are cast to the genxdm TypedContext, DynamicContext, Focus
 * or Item with the call's own N and A type parameters. Passing an object of another class
 * therefore fails with ClassCastException at the call. Only timestamp and uuid compute their
 * result here, and only evaluateXPath changes an argument before forwarding it. The class declares
 * no fields.
 */
package com.tibco.xml.cxf.ootb.runtime;

import com.tibco.xml.cxf.ootb.OOTBCustomFunctions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.UUID;

import org.genxdm.typed.TypedContext;
import org.genxdm.typed.variant.Item;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Focus;

/**
 * Each override gives the runtime body of a method declared in OOTBCustomFunctions. Arguments pass
 * through unchanged except for the context casts, so the rules for null, range and format are
 * those of the helper being called.
 */
public class OOTBCustomFunctionsImpl extends OOTBCustomFunctions
{
  @Override
  public long timestamp()
  {
    // Milliseconds since the Unix epoch, read from the system clock. Two calls in the same
    // millisecond return equal values, and a clock change can make a later value smaller.
    return System.currentTimeMillis();
  }

  @Override
  public <N, A> A addToDate(A atomDate, int years, int months, int days, Object typedContext)
  {
    // The typed context is forwarded so the helper can read the components of atomDate and build
    // the new atom of type A. The cast to TypedContext is erased to a plain class check, so the
    // generic parameters themselves are not verified.
    return DateTimeFunctions.addToDate(atomDate, years, months, days, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> A addToTime(A atomTime, int hours, int minutes, int seconds, Object typedContext)
  {
    // Same pattern as addToDate: the atom and the offsets are forwarded unchanged, along with the
    // cast typed context.
    return DateTimeFunctions.addToTime(atomTime, hours, minutes, seconds, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> A addToDateTime(A atomDateTime, int years, int months, int days, int hours, int minutes, int seconds, Object typedContext)
  {
    return DateTimeFunctions.addToDateTime(atomDateTime, years, months, days, hours, minutes, seconds, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> int compareDate(A atomDate1, A atomDate2, Object dynamicContext, Object typedContext)
  {
    // Comparisons need both the dynamic context and the typed context. The int result comes
    // straight from DateTimeFunctions, with no normalisation of its sign or size here.
    return DateTimeFunctions.compareDate(atomDate1, atomDate2, (DynamicContext<N, A>) dynamicContext, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> int compareDateTime(A atomDateTime1, A atomDateTime2, Object dynamicContext, Object typedContext)
  {
    return DateTimeFunctions.compareDateTime(atomDateTime1, atomDateTime2, (DynamicContext<N, A>) dynamicContext, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> int compareTime(A atomTime1, A atomTime2, Object dynamicContext, Object typedContext)
  {
    return DateTimeFunctions.compareTime(atomTime1, atomTime2, (DynamicContext<N, A>) dynamicContext, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> A createDateTime(int year, int month, int day, int hour, int minute, int second, int millis, Object typedContext)
  {
    // Builds a new atom of type A from plain int fields. No range check on month, day or millis
    // happens in this method.
    return DateTimeFunctions.createDateTime(year, month, day, hour, minute, second, millis, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> A createDateTimeTimezone(int year, int month, int day, int hour, int minute, int second, int millis, int hourTimezone, int minuteTimezone,
      Object typedContext)
  {
    // The two timezone ints are forwarded alongside the date and time fields, and nothing combines
    // or checks them here.
    return DateTimeFunctions.createDateTimeTimezone(year, month, day, hour, minute, second, millis, hourTimezone, minuteTimezone, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> A createDate(int year, int month, int day, Object typedContext)
  {
    return DateTimeFunctions.createDate(year, month, day, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> A createTime(int hour, int minute, int second, int millis, Object typedContext)
  {
    return DateTimeFunctions.createTime(hour, minute, second, millis, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> int getCenturyFromDateTime(A atomDateTime, Object typedContext)
  {
    return DateTimeFunctions.getCenturyFromDateTime(atomDateTime, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> int getCenturyFromDate(A atomDate, Object typedContext)
  {
    return DateTimeFunctions.getCenturyFromDate(atomDate, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> A parseDateTime(String dateTimeStr, String dateTimeFormat, Object dynamicContext, Object typedContext) throws ParseException
  {
    // Any ParseException from the helper reaches the caller unchanged, because this method
    // declares it and does not catch it.
    return DateTimeFunctions.parseDateTime(dateTimeStr, dateTimeFormat, (DynamicContext<N, A>) dynamicContext, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> A parseDate(String dateStr, String dateFormat, Object typedContext) throws ParseException
  {
    return DateTimeFunctions.parseDate(dateStr, dateFormat, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> A parseTime(String timeStr, String timeFormat, Object typedContext) throws ParseException
  {
    return DateTimeFunctions.parseTime(timeStr, timeFormat, (TypedContext<N, A>) typedContext);
  }

  @Override
  public boolean validateDateTime(String dateTimeStr, String dateTimeFormat)
  {
    // Unlike the parse methods, this takes no context and yields only a boolean, so it can be
    // called without a data model.
    return DateTimeFunctions.validateDateTime(dateTimeStr, dateTimeFormat);
  }

  @Override
  public <N, A> A currentDateTimeTimezone(int hourTimezone, int minuteTimezone, Object dynamicContext, Object typedContext)
  {
    return DateTimeFunctions.currentDateTimeTimezone(hourTimezone, minuteTimezone, (DynamicContext<N, A>) dynamicContext, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> A translateTimezone(A dateOrTimeOrDateTime, String toTimezone, Object dynamicContext, Object typedContext) throws Exception
  {
    // Declared to throw Exception, so whatever the helper raises for an unrecognised zone passes
    // through to the caller.
    return DateTimeFunctions.translateTimezone(dateOrTimeOrDateTime, toTimezone, (DynamicContext<N, A>) dynamicContext, (TypedContext<N, A>) typedContext);
  }

  @Override
  public String base64ToString(String base64String, String charEncoding) throws UnsupportedEncodingException
  {
    // charEncoding is forwarded as given. An UnsupportedEncodingException from the helper
    // propagates, as this method declares.
    return BinaryFunctions.base64ToString(base64String, charEncoding);
  }

  @Override
  public String stringToBase64(String unicodeStr, String charEncoding) throws UnsupportedEncodingException
  {
    return BinaryFunctions.stringToBase64(unicodeStr, charEncoding);
  }

  @Override
  public String hexToString(String hexString, String charEncoding) throws UnsupportedEncodingException
  {
    return BinaryFunctions.hexToString(hexString, charEncoding);
  }

  @Override
  public String stringToHex(String unicodeStr, String charEncoding) throws UnsupportedEncodingException
  {
    return BinaryFunctions.stringToHex(unicodeStr, charEncoding);
  }

  @Override
  public int base64Length(String base64String)
  {
    return BinaryFunctions.base64Length(base64String);
  }

  @Override
  public int hexLength(String hexString)
  {
    return BinaryFunctions.hexLength(hexString);
  }

  @Override
  public String base64ToHex(String base64String)
  {
    return BinaryFunctions.base64ToHex(base64String);
  }

  @Override
  public String hexToBase64(String hexString)
  {
    return BinaryFunctions.hexToBase64(hexString);
  }

  @Override
  public String concatBase64(String data1, String data2, String data3)
  {
    return BinaryFunctions.concatBase64(data1, data2, data3);
  }

  @Override
  public String headBase64(String data, int numBytes)
  {
    return BinaryFunctions.headBase64(data, numBytes);
  }

  @Override
  public String trimBase64(String data, int numBytesToTrimAtBeginning, int numBytesToTrimAtEnd)
  {
    return BinaryFunctions.trimBase64(data, numBytesToTrimAtBeginning, numBytesToTrimAtEnd);
  }

  @Override
  public String padBase64(String data, String position, int numPadBytes)
  {
    return BinaryFunctions.padBase64(data, position, numPadBytes);
  }

  @Override
  public String substringBase64(String data, int position, int length)
  {
    return BinaryFunctions.substringBase64(data, position, length);
  }

  @Override
  public int random(int startRange, int count)
  {
    // Forwarded unchanged; any meaning of startRange and count is defined by NumericFunctions.
    return NumericFunctions.random(startRange, count);
  }

  @Override
  public double roundFraction(double number, int fraction)
  {
    return NumericFunctions.roundFraction(number, fraction);
  }

  @Override
  public String stringRoundFraction(double number, int fraction)
  {
    return NumericFunctions.stringRoundFraction(number, fraction);
  }

  @Override
  public int indexOf(String whole, String part)
  {
    // StringFunctions.indexOf returns a 1-based position, or -1 when the part is absent or whole
    // is null. For example, indexOf("abc", "b") gives 2.
    return StringFunctions.indexOf(whole, part);
  }

  @Override
  public int lastIndexOf(String whole, String part)
  {
    return StringFunctions.lastIndexOf(whole, part);
  }

  @Override
  public String left(String source, int length)
  {
    // The result is "" for a null source or a length of zero or less. A length beyond the string
    // returns the whole source.
    return StringFunctions.left(source, length);
  }

  @Override
  public String pad(String source, int length, String padChar)
  {
    return StringFunctions.pad(source, length, padChar);
  }

  @Override
  public String padAndLimit(String source, int length, String padChar) throws Exception
  {
    // A source longer than length raises a plain Exception instead of being cut. Otherwise the
    // result is padded up to exactly length characters.
    return StringFunctions.padAndLimit(source, length, padChar);
  }

  @Override
  public String padFront(String source, int length, String padChar)
  {
    return StringFunctions.padFront(source, length, padChar);
  }

  @Override
  public String right(String source, int length)
  {
    return StringFunctions.right(source, length);
  }

  @Override
  public String substringBeforeLast(String source, String delimiter)
  {
    return StringFunctions.substringBeforeLast(source, delimiter);
  }

  @Override
  public String substringAfterLast(String source, String delimiter)
  {
    return StringFunctions.substringAfterLast(source, delimiter);
  }

  @Override
  public String trim(String source)
  {
    // A null source comes back as null rather than "".
    return StringFunctions.trim(source);
  }

  @Override
  public String uuid()
  {
    // A fresh random version-4 UUID in its 36-character hyphenated text form. Nothing is cached,
    // so every call yields a new value.
    return UUID.randomUUID().toString();
  }

  @Override
  public <N, A> String renderXml(N node, boolean omitDeclaration, boolean prettyPrint, Object typedContext) throws IOException
  {
    // An empty string is returned for a null node. Only element and document nodes produce markup.
    return XFunctions.renderXml(node, omitDeclaration, prettyPrint, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> String ifAbsent(Iterable<N> iterableNodes, String alt, Object typedContext)
  {
    // Only the first node's string value is used. alt is returned for a null or empty sequence.
    return XFunctions.ifAbsent(iterableNodes, alt, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> String concatSequence(Iterable<N> iterableNodes, Object typedContext)
  {
    return XFunctions.concatSequence(iterableNodes, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> String concatSequenceFormat(Iterable<N> iterableNodes, String separator, boolean ignoreEmpty, Object typedContext)
  {
    // The separator goes only between values that are kept, and empty values are dropped when
    // ignoreEmpty is true.
    return XFunctions.concatSequenceFormat(iterableNodes, separator, ignoreEmpty, (TypedContext<N, A>) typedContext);
  }

  @Override
  public <N, A> Object evaluateXPath(String xpathExpr, Object focusNode, Object focus, Object dynamicContext, Object typedContext)
  {
    // Matches only an empty String; a null or any other object is left as it is. Mapping the empty
    // string to null makes XFunctions evaluate against the caller's focus instead of building a
    // focus on an empty string atom.
    if ("".equals(focusNode))
    {
      // empty string will be autocoerced to anyAtomicType, try to convert back to null
      focusNode = null;
    }
    // A non-null focusNode must be an Item, or the cast throws. The returned ItemIterable is
    // handed back typed as Object.
    return XFunctions.evaluateXPath(xpathExpr, (Item<N, A>) focusNode, (Focus<N, A>) focus, (DynamicContext<N, A>) dynamicContext, (TypedContext<N, A>) typedContext);
  }

  @Override
  public boolean xor(boolean lhs, boolean rhs)
  {
    // True only when exactly one operand is true.
    return XFunctions.xor(lhs, rhs);
  }
}
