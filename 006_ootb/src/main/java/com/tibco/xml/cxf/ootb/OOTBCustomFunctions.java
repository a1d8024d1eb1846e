/*
 * Declares a catalogue of XPath extension functions under the tib prefix as abstract methods, each
 * annotated with its name, parameters, defaults and sample calls. The functions cover date and
 * time arithmetic, comparison, creation and parsing; base64 and hex conversion and byte slicing;
 * rounding; string search, slicing and padding; node-set joining; XML rendering; runtime XPath
 * evaluation; and small helpers such as random, uuid and xor. No method has a body, so any
 * behaviour must come from a subclass, and the annotations carry only metadata. Many signatures
 * end in Object parameters marked hidden and optional, typed TypedContext, DynamicContext or
 * Focus, and these never appear in the example calls. Optional visible parameters carry their
 * default in optionalValue, such as UTF-8 for encodings or 0 for milliseconds.
 */
package com.tibco.xml.cxf.ootb;

import com.tibco.xml.cxf.common.annotations.XPathFunction;
import com.tibco.xml.cxf.common.annotations.XPathFunctionExample;
import com.tibco.xml.cxf.common.annotations.XPathFunctionGroup;
import com.tibco.xml.cxf.common.annotations.XPathFunctionParameter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;

@XPathFunctionGroup(category = "TIBCO Functions", prefix = "tib", namespace = "http://www.tibco.com/bw/xslt/custom-functions", helpText = "XPath functions specific to TIBCO")
public abstract class OOTBCustomFunctions {

	/**
	 * This function returns the number of milliseconds since midnight, January 1, 1970 GMT, at the instance of the call to this function.
	 * 
	 * @return The number of milliseconds since midnight, January 1, 1970 GMT, at the instance of the call to this function.
	 */
	@XPathFunction(helpText = "Returns the number of milliseconds since midnight, January 1, 1970 UTC, at the instance of the call to this function", parameters = {}, examples = { @XPathFunctionExample(example = "timestamp()", returns = "1361504884137") })
	public abstract long timestamp();

	/**
	 * The five Java parameters match the five annotated ones in order. Because typedContext is
	 * hidden and optional, the examples pass only the date and three int offsets. In the first
	 * example, 1999-05-31 plus 4 days crosses the month end to 1999-06-04. In the second, Jul 05
	 * 1997 plus one year is 1998-07-05, and minus five days is 1998-06-30, so offsets may be
	 * negative.
	 */
	@XPathFunction(displayName = "add-to-date", returnType = "date",
					helpText = "Adds a number of years, months, and days to the specified date",
					parameters = {	@XPathFunctionParameter(name = "date(YYYY-MM-DD)", type = "date"),
									@XPathFunctionParameter(name = "years-offset"),
									@XPathFunctionParameter(name = "months-offset"),
									@XPathFunctionParameter(name = "days-offset"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = {	@XPathFunctionExample(example = "add-to-date(\"1999-05-31\",0,0,4)", returns = "1999-06-04"),
									@XPathFunctionExample(example = "add-to-date(parse-date('MMM dd yyyy', 'Jul 05 1997'),1,0,-5)", returns = "1998-06-30")
								})
	public abstract <N, A> A addToDate(A date, int yearsOffset, int monthsOffset, int daysOffset, Object typedContext);

	/**
	 * The offsets carry across units in the examples: 08:24:55 plus 1 hour, 2 minutes and 3
	 * seconds gives 09:26:58, and the same offsets negated give 07:22:52. Neither example crosses
	 * midnight.
	 */
	@XPathFunction(displayName = "add-to-time", returnType = "time",
					helpText = "Adds a number of hours, minutes, and seconds to the specified time",
					parameters = {	@XPathFunctionParameter(name = "time", type = "time"),
									@XPathFunctionParameter(name = "hours-offset"),
									@XPathFunctionParameter(name = "minutes-offset"),
									@XPathFunctionParameter(name = "seconds-offset"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = {	@XPathFunctionExample(example = "add-to-time(\"08:24:55\",1,2,3)", returns = "09:26:58"), 
									@XPathFunctionExample(example = "add-to-time(\"08:24:55\",-1,-2,-3)", returns = "07:22:52")
								})
	public abstract <N, A> A addToTime(A time, int hoursOffset, int minutesOffset, int secondsOffset, Object typedContext);

	/**
	 * Six int offsets follow the dateTime, then the hidden typedContext, eight parameters in all.
	 * The example traces as follows: 1980-08-05 minus one year is 1979-08-05, minus two months is
	 * 1979-06-05, and minus three days is 1979-06-02. The clock 08:24:55 plus 1:02:03 becomes
	 * 09:26:58.
	 */
	@XPathFunction(displayName = "add-to-dateTime", returnType = "dateTime",
					helpText = "Adds a number of years, months, days, hours, minutes, and seconds to the specified date",
					parameters = {	@XPathFunctionParameter(name = "date-time", type = "dateTime"),
									@XPathFunctionParameter(name = "years-offset"),
									@XPathFunctionParameter(name = "months-offset"),
									@XPathFunctionParameter(name = "days-offset"),
									@XPathFunctionParameter(name = "hours-offset"),
									@XPathFunctionParameter(name = "minutes-offset"),
									@XPathFunctionParameter(name = "seconds-offset"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "add-to-dateTime(\"1980-08-05T08:24:55\",-1,-2,-3,1,2,3)", returns = "1979-06-02T09:26:58" ))
	public abstract <N, A> A addToDateTime(A dateTime, int yearsOffset, int monthsOffset, int daysOffset, int hoursOffset, int minutesOffset, int secondsOffset, Object typedContext);

	/**
	 * Returns an int in the -1, 0, 1 convention. The example compares 1980-08-05 with 1980-09-04;
	 * the first is earlier, so the result is -1. Two hidden optional parameters follow the two
	 * dates in this order: env as DynamicContext, then typedContext.
	 */
	@XPathFunction(displayName = "compare-date",
					helpText = "Compares two dates, returns -1 if 'first' < 'second', 0 if equal, 1 if 'first'>'second'",
					parameters = {	@XPathFunctionParameter(name = "date1", type = "date"),
									@XPathFunctionParameter(name = "date2", type = "date"),
									@XPathFunctionParameter(name = "env", type = "DynamicContext", optional = true, hidden = true),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "compare-date(\"1980-08-05\", \"1980-09-04\")", returns = "-1" ))
	public abstract <N, A> int compareDate(A date1, A date2, Object env, Object typedContext);

	/**
	 * Same -1, 0, 1 contract and the same hidden env and typedContext tail as compare-date. The
	 * example's two values differ only in month, August against September, with identical clock
	 * time, which gives -1.
	 */
	@XPathFunction(displayName = "compare-dateTime",
					helpText = "Compares two date-times, returns -1 if 'first' < 'second', 0 if equal, 1 if 'first'>'second'",
					parameters = {	@XPathFunctionParameter(name = "dateTime1", type = "dateTime"),
									@XPathFunctionParameter(name = "dateTime2", type = "dateTime"),
									@XPathFunctionParameter(name = "env", type = "DynamicContext", optional = true, hidden = true),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "compare-dateTime(\"1980-08-05T08:24:55\", \"1980-09-04T08:24:55\")", returns = "-1" ))
	public abstract <N, A> int compareDateTime(A dateTime1, A dateTime2, Object env, Object typedContext);

	/**
	 * Here the first argument is the later one, 08:24:55 against 07:24:55, so the documented
	 * result is 1. The parameter list has the same shape as compare-date and compare-dateTime, two
	 * values then env then typedContext.
	 */
	@XPathFunction(displayName = "compare-time",
					helpText = "Compares two times, returns -1 if 'first' < 'second', 0 if equal, 1 if 'first'>'second'",
					parameters = {	@XPathFunctionParameter(name = "time1", type = "time"),
									@XPathFunctionParameter(name = "time2", type = "time"),
									@XPathFunctionParameter(name = "env", type = "DynamicContext", optional = true, hidden = true),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "compare-time(\"08:24:55\", \"07:24:55\")", returns = "1" ))
	public abstract <N, A> int compareTime(A time1, A time2, Object env, Object typedContext);

	/**
	 * milliseconds is the seventh parameter and is optional with default 0. That is why the
	 * example passes only six numbers and the result 2002-12-16T16:20:10 shows no fraction of a
	 * second. All fields are plain int values, and the annotation states no range for them.
	 */
	@XPathFunction(displayName = "create-dateTime",  returnType = "dateTime",
					helpText = "Creates a date time string from the list of integer parameters. Expecting the following parameters in order: year, month, day, hour, minutes, seconds, [milliseconds]",
					parameters = {	@XPathFunctionParameter(name = "year"), 
									@XPathFunctionParameter(name = "month"),
									@XPathFunctionParameter(name = "day"), 
									@XPathFunctionParameter(name = "hour"),
									@XPathFunctionParameter(name = "minutes"),
									@XPathFunctionParameter(name = "seconds"), 
									@XPathFunctionParameter(name = "milliseconds", optional = true, optionalValue = "0"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "create-dateTime(2002, 12, 16, 16, 20, 10)", returns = "2002-12-16T16:20:10" ))
	public abstract <N, A> A createDateTime(int year, int month, int day, int hour, int minutes, int seconds, int milliseconds, Object typedContext);

	/**
	 * Unlike create-dateTime, milliseconds is required here, so the example passes 0 explicitly
	 * before the offsets. The hours and minutes offsets 8 and 30 become the zone suffix +08:30 in
	 * the documented result. That makes nine visible int arguments plus the hidden typedContext.
	 */
	@XPathFunction(displayName = "create-dateTime-timezone", returnType = "dateTime",
					helpText = "Creates a date time string with a time zone from the list of integer parameters. Expecting the following parameters in order: year, month, day, hour, minutes, seconds, milliseconds, hours offset, minutes offset",
					parameters = {	@XPathFunctionParameter(name = "year"),
									@XPathFunctionParameter(name = "month"),
									@XPathFunctionParameter(name = "day"),
									@XPathFunctionParameter(name = "hour"),
									@XPathFunctionParameter(name = "minutes"),
									@XPathFunctionParameter(name = "seconds"),
									@XPathFunctionParameter(name = "milliseconds"),
									@XPathFunctionParameter(name = "hours-offset"),
									@XPathFunctionParameter(name = "minutes-offset"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) }, 
					examples = @XPathFunctionExample(example = "create-dateTime-timezone(2002, 12, 16, 16, 20, 10, 0, 8, 30)", returns = "2002-12-16T16:20:10+08:30" ))
	public abstract <N, A> A createDateTimeTimezone(int year, int month, int day, int hour, int minutes, int seconds, int milliseconds, int hoursOffset, int minutesOffset,	Object typedContext);

	/**
	 * Three required ints and the hidden typedContext. The example 2002, 12, 16 yields 2002-12-16,
	 * the fields laid out in year, month, day order.
	 */
	@XPathFunction(displayName = "create-date",  returnType = "date",
					helpText = "Creates a date string from the list of integer parameters. Expecting the following parameters in order: year, month, day",
					parameters = {	@XPathFunctionParameter(name = "year"), 
									@XPathFunctionParameter(name = "month"),
									@XPathFunctionParameter(name = "day"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "create-date(2002, 12, 16)", returns = "2002-12-16" ))
	public abstract <N, A> A createDate(int year, int month, int day, Object typedContext);

	/**
	 * Mirrors the time half of create-dateTime. Because milliseconds defaults to 0,
	 * create-time(16, 20, 10) yields 16:20:10 with no fractional seconds and no zone.
	 */
	@XPathFunction(displayName = "create-time", returnType = "time",
					helpText = "Creates a time string from the list of integer parameters. Expecting the following parameters in order: hour, minutes, seconds, [milliseconds]",
					parameters = {	@XPathFunctionParameter(name = "hour"), 
									@XPathFunctionParameter(name = "minutes"),
									@XPathFunctionParameter(name = "seconds"), 
									@XPathFunctionParameter(name = "milliseconds", optional = true, optionalValue = "0"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "create-time(16, 20, 10)", returns = "16:20:10" ))
	public abstract <N, A> A createTime(int hour, int minutes, int seconds, int milliseconds, Object typedContext);
	
	/**
	 * The documented century for 1999 is 19, which equals the year divided by 100 with the
	 * remainder dropped, not the ordinal century 20. The -05:00 offset in the example has no
	 * effect on that figure.
	 */
	@XPathFunction(displayName = "get-century-from-dateTime",
					helpText = "Returns the century component from a dateTime value",
					parameters = {	@XPathFunctionParameter(name = "date-time", type = "dateTime"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "get-century-from-dateTime(\"1999-05-31T13:20:00-05:00\")", returns = "19" ))
	public abstract <N, A> int getCenturyFromDateTime(A dateTime, Object typedContext);

	/**
	 * Same rule as the dateTime form, applied to a date value: 1999-05-31 gives 19, the year 1999
	 * divided by 100 with the remainder dropped.
	 */
	@XPathFunction(displayName = "get-century-from-date",
					helpText = "Returns the century component from a date value",
					parameters = {	@XPathFunctionParameter(name = "date", type = "date"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "get-century-from-date(\"1999-05-31\")", returns = "19" ))
	public abstract <N, A> int getCenturyFromDate(A date, Object typedContext);
	
	/**
	 * In the example's format string, each group of letters (EEE, MMM, dd, HH, mm, ss, yyyy) lines
	 * up with one field of the input in order: Sat, Sep, 12, 04, 10, 33, 1970. The method declares
	 * ParseException for input that cannot be read with the given format. The hidden env parameter
	 * sits before typedContext.
	 */
	@XPathFunction(displayName = "parse-dateTime", returnType = "dateTime",
					helpText = "Parses the given string into a dateTime string using the format string.",
					parameters = {	@XPathFunctionParameter(name = "format"), 
									@XPathFunctionParameter(name = "string"),
									@XPathFunctionParameter(name = "env", type = "DynamicContext", optional = true, hidden = true),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "parse-dateTime(\"EEE MMM dd HH:mm:ss yyyy\", \"Sat Sep 12 04:10:33 1970\")", returns = "1970-09-12T04:10:33-7:00" ))
	public abstract <N, A> A parseDateTime(String format, String string, Object env, Object typedContext) throws ParseException;

	/**
	 * Takes the same format and input as parse-dateTime's example, but the result keeps only the
	 * date part, 1970-09-12. The HH:mm:ss fields in the input line up with the pattern yet do not
	 * appear in the result. Unlike parse-dateTime, it has no hidden env parameter.
	 */
	@XPathFunction(displayName = "parse-date", returnType = "date",
					helpText = "Parses the given string into a date string using the format string.",
					parameters = {	@XPathFunctionParameter(name = "format"), 
									@XPathFunctionParameter(name = "string"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "parse-date(\"EEE MMM dd HH:mm:ss yyyy\", \"Sat Sep 12 04:10:33 1970\")", returns = "1970-09-12" ))
	public abstract <N, A> A parseDate(String format, String string, Object typedContext) throws ParseException;

	/**
	 * The counterpart that keeps only the clock part: the same format and input give 04:10:33.
	 * Both arguments are plain Strings, and a mismatch is declared to raise ParseException.
	 */
	@XPathFunction(displayName = "parse-time", returnType = "time",
					helpText = "Parses the given string into a time string using the format string.",
					parameters = {	@XPathFunctionParameter(name = "format"), 
									@XPathFunctionParameter(name = "string"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "parse-time(\"EEE MMM dd HH:mm:ss yyyy\", \"Sat Sep 12 04:10:33 1970\")", returns = "04:10:33" ))
	public abstract <N, A> A parseTime(String format, String string, Object typedContext) throws ParseException;

	/**
	 * Takes the same format and string pair as the parse functions but returns a boolean and
	 * declares no checked exception, where the parse functions declare ParseException. The input
	 * that parse-dateTime's example accepts yields true here. Only the two visible parameters are
	 * listed, with no hidden context.
	 */
	@XPathFunction(displayName = "validate-dateTime",
					helpText = "Validates the dateTime using the format string",
					parameters = {	@XPathFunctionParameter(name = "format"), 
									@XPathFunctionParameter(name = "string") },
					examples = @XPathFunctionExample(example = "validate-dateTime(\"EEE MMM dd HH:mm:ss yyyy\", \"Sat Sep 12 04:10:33 1970\")", returns = "true" ))
	public abstract boolean validateDateTime(String format, String string);

	/**
	 * Takes only a UTC offset as two ints, and the current moment supplies the date and time. The
	 * example offset 8, 30 appears as +08:30, and the sample result keeps milliseconds (.407). The
	 * sample value depends on when the call runs.
	 */
	@XPathFunction(displayName = "current-dateTime-timezone", returnType = "dateTime", 
					helpText = "Returns the current local time with the UTC offset as a dateTime string with the time zone.",
					parameters = {	@XPathFunctionParameter(name = "hours-offset"),	
									@XPathFunctionParameter(name = "minutes-offset"), 
									@XPathFunctionParameter(name = "env", type = "DynamicContext", optional = true, hidden = true),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "current-dateTime-timezone(8,30)", returns = "2010-01-15T02:17:17.407+08:30" ))
	public abstract <N, A> A currentDateTimeTimezone(int hoursOffset, int minutesOffset, Object env, Object typedContext);

	/**
	 * The timezone argument is a String and may be an offset such as -08:00. In the example,
	 * 12:00:00 in UTC (Z) moved to -08:00 becomes 04:00:00 on the same day: the same instant
	 * written in the new zone. The broad throws Exception covers whatever a bad dateTime or zone
	 * string raises.
	 */
	@XPathFunction(displayName = "translate-timezone", returnType = "dateTime",
					helpText = "Translates a given dateTime from the given timezone into the specified timezone or timezone offset. Daylight savings will be accounted for when given the appropriate timezone. Please see java.util.TimeZone for a list of valid timezones. Note: the absolute time stays the same, only the timezone is changed.",
					parameters = {	@XPathFunctionParameter(name = "dateTime", type = "dateTime"),
									@XPathFunctionParameter(name = "timezone"),
									@XPathFunctionParameter(name = "env", type = "DynamicContext", optional = true, hidden = true),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "translate-timezone(\"2004-04-05T12:00:00Z\", \"-08:00\")", returns = "2004-04-05T04:00:00-08:00" ))
	public abstract <N, A> A translateTimezone(A dateTime, String timezone, Object env, Object typedContext) throws Exception;

	/**
	 * encodedString is required; encoding is optional with UTF-8 as its default, and an unknown
	 * encoding name is declared to raise UnsupportedEncodingException. The example's 16 base64
	 * characters carry 12 bytes, matching the 12 characters of the UTF-8 result.
	 */
	@XPathFunction(displayName = "base64-to-string", helpText = "Converts a base64 binary encoded string into a string using the specified encoding. If encoding is not specified, UTF-8 is used.",
					parameters = { 	@XPathFunctionParameter(name = "encodedString", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "encoding", optional = true, optionalValue = "UTF-8") },
					examples = @XPathFunctionExample(example = "base64-to-string(\"SGVsbG8gV29ybGQh\", \"UTF-8\")", returns = "Hello World!" ))
	public abstract String base64ToString(String encodedString, String encoding) throws UnsupportedEncodingException;

	/**
	 * Inverse of base64-to-string with the same UTF-8 default, so the example omits the encoding.
	 * Twelve input bytes form four groups of three, giving 16 base64 characters with no = padding.
	 */
	@XPathFunction(displayName = "string-to-base64", helpText = "Converts a string into a base64 binary encoded string. If encoding is not specified, UTF-8 is used.",
					parameters = { 	@XPathFunctionParameter(name = "stringToEncode", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "encoding", optional = true, optionalValue = "UTF-8") },
					examples = @XPathFunctionExample(example = "string-to-base64(\"Hello World!\")", returns = "SGVsbG8gV29ybGQh" ))
	public abstract String stringToBase64(String stringToEncode, String encoding) throws UnsupportedEncodingException;

	/**
	 * Hex uses two digits per byte, so the 24-digit example gives 12 bytes, read under UTF-8 as
	 * the 12-character result. encoding defaults to UTF-8, and an unknown name can raise
	 * UnsupportedEncodingException.
	 */
	@XPathFunction(displayName = "hex-to-string", helpText = "Converts a hex string into a string using the specified encoding. If encoding is not specified, UTF-8 is used.",
					parameters = { 	@XPathFunctionParameter(name = "encodedString", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "encoding", optional = true, optionalValue = "UTF-8") },
					examples = @XPathFunctionExample(example = "hex-to-string(\"48656c6c6f20576f726c6421\", \"UTF-8\")", returns = "Hello World!" ))
	public abstract String hexToString(String encodedString, String encoding) throws UnsupportedEncodingException;

	/**
	 * Each of the 12 UTF-8 bytes of the example becomes two digits, 24 in all. The documented
	 * output uses upper-case digits, while hex-to-string's example input and base64-to-hex's
	 * output are lower case.
	 */
	@XPathFunction(displayName = "string-to-hex", helpText = "Converts a string into a hex encoded string.",
					parameters = { 	@XPathFunctionParameter(name = "stringToEncode", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "encoding", optional = true, optionalValue = "UTF-8") },
					examples = @XPathFunctionExample(example = "string-to-hex(\"Hello World!\")", returns = "48656C6C6F20576F726C6421" ))
	public abstract String stringToHex(String stringToEncode, String encoding) throws UnsupportedEncodingException;

	/**
	 * Counts decoded bytes, not characters: 16 base64 characters carry 16 / 4 * 3 = 12 bytes, the
	 * documented result. Trailing = padding lowers the count; head-base64's 8-character result
	 * ending in one = stands for 5 bytes.
	 */
	@XPathFunction(displayName = "base64-length", helpText = "Gets the binary length, in bytes, of the specified base64 binary encoded string", 
					parameters = @XPathFunctionParameter(name="base64EncodedString"),
					examples = @XPathFunctionExample(example = "base64-length(\"SGVsbG8gV29ybGQh\")", returns = "12" ))
	public abstract int base64Length(String base64EncodedString);

	/**
	 * Two hex digits make one byte, so the 24-digit example gives 12. That is the same length as
	 * the base64-length example, as both hold the same bytes.
	 */
	@XPathFunction(displayName = "hex-length", helpText = "Gets the binary length, in bytes, of the specified hex binary encoded string", 
					parameters = @XPathFunctionParameter(name="hexEncodedString"),
					examples = @XPathFunctionExample(example = "hex-length(\"48656c6c6f20576f726c6421\")", returns = "12" ))
	public abstract int hexLength(String hexEncodedString);

	/**
	 * Re-encodes the same bytes: the 16-character base64 example becomes 24 lower-case hex digits,
	 * and hex-to-base64's example reverses it exactly.
	 */
	@XPathFunction(displayName = "base64-to-hex", helpText = "Converts a base64 binary encoded string into a hex encoded string",
					parameters = @XPathFunctionParameter(name="base64EncodedString"),
					examples = @XPathFunctionExample(example = "base64-to-hex(\"SGVsbG8gV29ybGQh\")", returns = "48656c6c6f20576f726c6421" ))
	public abstract String base64ToHex(String base64EncodedString);

	/**
	 * Inverse of base64-to-hex. The 24 digits give 12 bytes, which divide evenly into groups of
	 * three, so the result has no = padding.
	 */
	@XPathFunction(displayName = "hex-to-base64", helpText = "Converts a hex binary encoded string into a base64 encoded string",
					parameters = @XPathFunctionParameter(name="hexEncodedString"),
					examples = @XPathFunctionExample(example = "hex-to-base64(\"48656c6c6f20576f726c6421\")", returns = "SGVsbG8gV29ybGQh" ))
	public abstract String hexToBase64(String hexEncodedString);

	/**
	 * Joins the bytes the values stand for. The example joins two 8-character values of 6 bytes
	 * each into 12 bytes. Because each part is a whole multiple of three bytes, the result here
	 * equals the two texts placed end to end; base64 parts ending in = padding cannot be joined
	 * that way as text. The third argument is optional and defaults to an empty string.
	 */
	@XPathFunction(displayName = "concat-base64", helpText = "Returns the concatenation of base64 arguments",
					parameters = { 	@XPathFunctionParameter(name = "base64String1", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "base64String2", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "base64String3", optional = true, optionalValue = "") },
					examples = @XPathFunctionExample(example = "concat-base64(\"SGVsbG8g\", \"V29ybGQh\")", returns = "SGVsbG8gV29ybGQh" ))
	public abstract String concatBase64(String base64String1, String base64String2, String base64String3);

	/**
	 * length counts bytes, not characters. Keeping 5 of the 12 example bytes gives 5 = 3 + 2: one
	 * full group of four characters plus a partial group padded with one =, which makes the
	 * 8-character result.
	 */
	@XPathFunction(displayName = "head-base64", helpText = "Returns the first 'length' bytes of the base64 argument",
					parameters = { 	@XPathFunctionParameter(name = "base64String", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "length", optional = false, optionalValue = "") },
					examples = @XPathFunctionExample(example = "head-base64(\"SGVsbG8gV29ybGQh\", 5)", returns = "SGVsbG8=" ))
	public abstract String headBase64(String base64String, int length);

	/**
	 * Both counts are bytes. The example drops 5 from the front and 3 from the back of 12 bytes,
	 * leaving 4. Four bytes encode as 6 base64 characters padded with == to 8, the documented
	 * length. removeAtEnd is optional with default 0, so trimming only the front needs two
	 * arguments.
	 */
	@XPathFunction(displayName = "trim-base64", helpText = "Returns a value with a specified number of bytes removed at the beginning and at the end.",
					parameters = { 	@XPathFunctionParameter(name = "base64String", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "removeAtBeginning", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "removeAtEnd", optional = true, optionalValue = "0") },
					examples = @XPathFunctionExample(example = "trim-base64(\"SGVsbG8gV29ybGQh\", 5, 3)", returns = "IFdvcg==" ))
	public abstract String trimBase64(String base64String, int removeAtBeginning, int removeAtEnd);

	/**
	 * length is the target size in bytes. The example starts with 6 bytes and pads with a 6-byte
	 * filler to reach 12, so here the filler is used exactly once and the result is the two values
	 * joined.
	 */
	@XPathFunction(displayName = "pad-base64", helpText = "Pad the base64 data(at the end) with the specified base64 filler up to 'length' bytes",
					parameters = { 	@XPathFunctionParameter(name = "base64String", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "base64Filler", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "length", optional = false, optionalValue = "") },
					examples = @XPathFunctionExample(example = "pad-base64(\"SGVsbG8g\", \"V29ybGQh\", 12)", returns = "SGVsbG8gV29ybGQh" ))
	public abstract String padBase64(String base64String, String base64Filler, int length);

	/**
	 * start is 1-based and length counts bytes; length is optional with -1 as its default. The
	 * example takes 8 bytes starting at byte 4, that is bytes 4 to 11 of 12. Those 8 = 6 + 2 bytes
	 * encode as 12 characters with one = of padding.
	 */
	@XPathFunction(displayName = "substring-base64", helpText = "Returns a substring of 'length' bytes starting from the 1-based start index.",
					parameters = { 	@XPathFunctionParameter(name = "base64String", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "start", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "length", optional = true, optionalValue = "-1") },
					examples = @XPathFunctionExample(example = "substring-base64(\"SGVsbG8gV29ybGQh\", 4, 8)", returns = "bG8gV29ybGQ=" ))
	public abstract String substringBase64(String base64String, int start, int length);

	/**
	 * Both bounds are inclusive, so random(0, 10) can yield any of 11 values. The sample result 7
	 * is one draw and may differ between calls.
	 */
	@XPathFunction(helpText = "Returns a random number in the specified range -'min' and 'max' inclusive.",
					parameters = { 	@XPathFunctionParameter(name = "min", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "max", optional = false, optionalValue = "") },
					examples = @XPathFunctionExample(example = "random(0, 10)", returns = "7" ))
	public abstract int random(int min, int max);

	/**
	 * 5.53001 to two digits is 5.53, and 5.555 sits on a half step at two digits and goes up to
	 * 5.56. For -1.565 at one digit there is no tie: -1.565 lies 0.035 from -1.6 and 0.065 from
	 * -1.5, so -1.6 is the nearer value.
	 */
	@XPathFunction(displayName = "round-fraction", helpText = "Returns the closest double with as many fraction digits as " +
					"specified, rounding up if there are two integers equally close to the number." +
					"<br>Note that this still returns a double, not an arbitrary precision number, " +
					"so there can still be precision issues.",
					parameters = { 	@XPathFunctionParameter(name = "doubleNumber", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "fractionDigits", optional = false, optionalValue = "") },
					examples = {	@XPathFunctionExample(example = "round-fraction(5.53001, 2)", returns = "5.53" ),
									@XPathFunctionExample(example = "round-fraction(5.555, 2)", returns = "5.56" ),
									@XPathFunctionExample(example = "round-fraction(-1.565, 1)", returns = "-1.6" ) })
	public abstract double roundFraction(double doubleNumber, int fractionDigits);
	
	/**
	 * Takes the same arguments and documents the same three rounded values as round-fraction but
	 * returns a String. In each example the rounded value has exactly the requested number of
	 * fraction digits.
	 */
	@XPathFunction(displayName = "string-round-fraction", helpText = "Returns the string representation of the number " +
					"with as many fraction digits as specified, rounding up if there are two integers equally close " +
					"to the number.<br>This can be used for simple number formatting to ensure the correct number of fraction " +
					"digits for a number.",
					parameters = { 	@XPathFunctionParameter(name = "doubleNumber", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "fractionDigits", optional = false, optionalValue = "") },
					examples = {	@XPathFunctionExample(example = "string-round-fraction(5.53001, 2)", returns = "5.53" ),
									@XPathFunctionExample(example = "string-round-fraction(5.555, 2)", returns = "5.56" ),
									@XPathFunctionExample(example = "string-round-fraction(-1.565, 1)", returns = "-1.6" ) })
	public abstract String stringRoundFraction(double doubleNumber, int fractionDigits);

	/**
	 * The result counts from 1, so the -1 for no match cannot clash with a real position. In alpha
	 * alpha, lpha first begins at the second character, giving 2.
	 */
	@XPathFunction(displayName = "index-of", helpText = "Returns the 1-based index of the first occurence of the " +
					"test-string in the first string." +
					" Returns -1 if there is no match.",
					parameters = { 	@XPathFunctionParameter(name = "string", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "string", optional = false, optionalValue = "") },
					examples = {	@XPathFunctionExample(example = "index-of(\"alpha alpha\", \"lpha\")", returns = "2" ),
									@XPathFunctionExample(example = "index-of(\"alpha alpha\", \"beta\")", returns = "-1" ) })
	public abstract int indexOf(String string, String testString);

	/**
	 * Also 1-based. The second alpha starts at character 7, so its lpha starts at 8, the
	 * documented result; no match gives -1, as in index-of.
	 */
	@XPathFunction(displayName = "last-index-of", helpText = "Returns the 1-based index of the last occurence of the " +
					"test-string in the first string." +
					" Returns -1 if there is no match.",
					parameters = { 	@XPathFunctionParameter(name = "string", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "string", optional = false, optionalValue = "") },
					examples = {	@XPathFunctionExample(example = "last-index-of(\"alpha alpha\", \"lpha\")", returns = "8" ),
									@XPathFunctionExample(example = "last-index-of(\"alpha alpha\", \"beta\")", returns = "-1" ) })
	public abstract int lastIndexOf(String string, String testString);

	/**
	 * Clamps the count at both ends: zero or less gives an empty string, and a count past the
	 * length gives the whole string. So left("12345", 10) returns all five characters rather than
	 * failing.
	 */
	@XPathFunction(helpText = "Returns a string containing the first 'numOfCharacters' characters of the first " +
					"string argument." +
					"<br>if 'numOfCharacters' is less than or equals zero, it returns an empty string. " +
					"If 'numOfCharacters' is greater than the string length, it returns the entire string. ",
					parameters = { 	@XPathFunctionParameter(name = "string", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "numOfCharacters", optional = false, optionalValue = "") },
					examples = {	@XPathFunctionExample(example = "left(\"12345\", 3)", returns = "123" ),
									@XPathFunctionExample(example = "left(\"12345\", 10)", returns = "12345" ),
									@XPathFunctionExample(example = "left(\"12345\", -2)", returns = "" ) })
	public abstract String left(String string, int numOfCharacters);
	
	/**
	 * Pads at the end: Hello has five characters, so reaching 7 appends two copies of A. padChar
	 * is optional with a single space as default. When length is not above the current length, as
	 * with 3, the input comes back unchanged.
	 */
	@XPathFunction(helpText = "Returns a string padded to the indicated length with the pad character. If not specified, space is used as the pad character. " +
					"If the given string is longer than the indicated length, the string is returned unchanged",
					parameters = { 	@XPathFunctionParameter(name = "string", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "length", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "padChar", optional = true, optionalValue = " ") },
					examples = {	@XPathFunctionExample(example = "pad(\"Hello\", 7, 'A')", returns = "HelloAA" ),
									@XPathFunctionExample(example = "pad(\"Hello\", 3)", returns = "Hello" ) })
	public abstract String pad(String string, int length, String padChar);
	
	/**
	 * Shares pad's arguments and padding rule but ends in an error, declared as a broad Exception,
	 * when the input is longer than length. So pad-and-limit("Hello", 3) fails where pad returns
	 * Hello.
	 */
	@XPathFunction(displayName = "pad-and-limit", helpText = "Returns a string padded to the indicated length with the pad character. If not specified, space is used as the pad character. " +
					"If the given string is longer than the indicated length, it returns an error",
					parameters = { 	@XPathFunctionParameter(name = "string", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "length", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "padChar", optional = true, optionalValue = " ") },
					examples = {	@XPathFunctionExample(example = "pad-and-limit(\"Hello\", 7, 'A')", returns = "HelloAA" ),
									@XPathFunctionExample(example = "pad-and-limit(\"Hello\", 3)", returns = "(An error)" ) })
	public abstract String padAndLimit(String string, int length, String padChar) throws Exception;
	
	/**
	 * Same rule as pad, but the filler goes in front: two Z characters are added before Hello to
	 * reach length 7. Over-long input comes back unchanged, as in pad, rather than raising an
	 * error as in pad-and-limit.
	 */
	@XPathFunction(displayName = "pad-front", helpText = "Returns a string front-padded to the indicated length with the pad character. If not specified, space is used as the pad character. " +
					"If the given string is longer than the indicated length, the string is returned unchanged.",
					parameters = { 	@XPathFunctionParameter(name = "string", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "length", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "padChar", optional = true, optionalValue = " ") },
					examples = {	@XPathFunctionExample(example = "pad-front(\"Hello\", 7, 'Z')", returns = "ZZHello" ),
									@XPathFunctionExample(example = "pad-front(\"Hello\", 3)", returns = "Hello" ) })
	public abstract String padFront(String string, int length, String padChar);

	/**
	 * Mirror of left that counts from the end: right("12345", 3) keeps the last three characters,
	 * 345. It clamps the same way for counts at or below zero and above the length.
	 */
	@XPathFunction(helpText = "Returns a string containing the last 'numOfCharacters' characters of the first " +
					"string argument." +
					"<br>if 'numOfCharacters' is less than or equals zero, it returns an empty string. " +
					"If 'numOfCharacters' is greater than the string length, it returns the entire string. ",
					parameters = { 	@XPathFunctionParameter(name = "string", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "numOfCharacters", optional = false, optionalValue = "") },
					examples = {	@XPathFunctionExample(example = "right(\"12345\", 3)", returns = "345" ),
									@XPathFunctionExample(example = "right(\"12345\", 10)", returns = "12345" ),
									@XPathFunctionExample(example = "right(\"12345\", -2)", returns = "" ) })
	public abstract String right(String string, int numOfCharacters);
	
	/**
	 * Splits at the last match rather than the first. In 1999/04/01 the last slash sits before 01,
	 * so everything ahead of it, 1999/04, is returned. No match gives an empty string, not the
	 * whole input.
	 */
	@XPathFunction(displayName = "substring-before-last", helpText = "Returns that part of the first argument that precedes the last occurrence of the second argument, or a " +
					"zero length string if the first argument does not contain the second argument.",
					parameters = { 	@XPathFunctionParameter(name = "string", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "beforeString", optional = false, optionalValue = "") },
					examples = @XPathFunctionExample(example = "substring-before-last(\"1999/04/01\", \"/\")", returns = "1999/04" ))
	public abstract String substringBeforeLast(String string, String beforeString);

	/**
	 * Counterpart of substring-before-last: the text after the last slash in 1999/04/01 is 01.
	 * When the separator occurs, the before-last result, the separator and this result rebuild the
	 * input.
	 */
	@XPathFunction(displayName = "substring-after-last", helpText = "Returns that part of the first argument that follows the last occurrence of the second argument, or a " +
					"zero length string if the first argument does not contain the second argument.",
					parameters = { 	@XPathFunctionParameter(name = "string", optional = false, optionalValue = ""),
									@XPathFunctionParameter(name = "afterString", optional = false, optionalValue = "") },
					examples = @XPathFunctionExample(example = "substring-after-last(\"1999/04/01\", \"/\")", returns = "01" ))
	public abstract String substringAfterLast(String string, String afterString);

	/**
	 * In the example, the two leading and two trailing spaces go, while the double space between
	 * the words stays.
	 */
	@XPathFunction(helpText = "Returns the parameter string with leading and trailing white spaces removed. Whitespace " +
					"consists of spaces, tabs, new-lines and carriage-returns." +
					"<br>Unlike normalize-space XPath function, whitespace not leading or trailing is unaffected.",
					parameters = { 	@XPathFunctionParameter(name = "string", optional = false, optionalValue = "") },
					examples = @XPathFunctionExample(example = "trim(\"  Name  Address  \")", returns = "Name  Address" ))
	public abstract String trim(String string);
	
	/**
	 * Takes no arguments. The sample is one possible 36-character value in 8-4-4-4-12 hex groups,
	 * and separate calls are meant to give different values.
	 */
	@XPathFunction(helpText = "Returns a universally unique identifier.",
					parameters = { 	},
					examples = @XPathFunctionExample(example = "uuid()", returns = "82f995f5-5dd1-4def-a5e0-afcdf34a1201" ))
	public abstract String uuid();
	
	/**
	 * omitXmlDeclaration and indent are optional and default to false, and the hidden typedContext
	 * comes last. The example passes true for omitXmlDeclaration only, and the annotation writes
	 * the resulting angle brackets as &lt; and &gt;. Writing the node is declared to raise
	 * IOException.
	 */
	@XPathFunction(displayName = "render-xml", helpText = "Renders input Node to a XML string",
					parameters = {	@XPathFunctionParameter(name = "node", type = "node"),
									@XPathFunctionParameter(name = "omitXmlDeclaration", optional = true, optionalValue = "false"),
									@XPathFunctionParameter(name = "indent", optional = true, optionalValue = "false"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "render-xml($Node,true())", returns = "&lt;a&gt;b&lt;/a&gt;" ))
	public abstract <N, A> String renderXml(N node, boolean omitXmlDeclaration, boolean indent, Object typedContext) throws IOException;
	
	/**
	 * The declared return type is String in both cases. An empty node set yields default-value
	 * unchanged, as in the Rufus example; otherwise the result comes from the node set.
	 */
	@XPathFunction(displayName = "if-absent", helpText = "if the passed in node-set has at least one element, returns that, if is empty, it returns the second argument",
					parameters = {	@XPathFunctionParameter(name = "node-set", type = "node-set"),
									@XPathFunctionParameter(name = "default-value"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "if-absent($Item/middleName,\"Rufus\")", returns = "Rufus if there is no middlename, otherwise the middle name." ))
	public abstract <N, A> String ifAbsent(Iterable<N> nodeSet, String defaultValue, Object typedContext);
	
	/**
	 * Joins string values in node-set order with nothing between them, so the four first names run
	 * together as JohnPaulGeorgeRingo. Use concat-sequence-format when a separator is needed.
	 */
	@XPathFunction(displayName = "concat-sequence", helpText = "Concatenates the string value of each node in order",
					parameters = {	@XPathFunctionParameter(name = "node-set", type = "node-set"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = {	@XPathFunctionExample(example = "concat-sequence($Album/artists/firstName)", returns = "JohnPaulGeorgeRingo" ),
									@XPathFunctionExample(example = "concat-sequence($Album/artists/lastName)", returns = "LennonMcCartneyHarrisonStarr" )})
	public abstract <N, A> String concatSequence(Iterable<N> nodeSet, Object typedContext);

	/**
	 * Per the examples, the separator appears only between entries, as in Lennon, McCartney,
	 * Harrison, Starr. With excludeEmpty true, empty values are left out, so two present middle
	 * initials give C, J with no stray separators. Selecting the artist elements themselves joins
	 * each artist's whole string value, so first, middle and last names run together, as in
	 * JohnLennon.
	 */
	@XPathFunction(displayName = "concat-sequence-format", helpText = "Concatenates the string value of each node " +
					"in order, using a string separator between entries. If excludeEmpty is true, empty strings are not included. If omitted, false is assumed.<br>" +
					"Note that more than one node must be selected for any formatting to take place; selecting a 'root' node will not format the children automatically.",
					parameters = {	@XPathFunctionParameter(name = "node-set", type = "node-set"),
									@XPathFunctionParameter(name = "separator"),
									@XPathFunctionParameter(name = "excludeEmpty", optional = true, optionalValue = "false"),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = {	@XPathFunctionExample(example = "concat-sequence-format($Album/artists/lastName, \", \")", returns = "Lennon, McCartney, Harrison, Starr" ),
									@XPathFunctionExample(example = "concat-sequence-format($Album/artists/optionalMiddleInitial, \", \", true())", returns = "C, J" ),
									@XPathFunctionExample(example = "concat-sequence-format($Album/artists, \", \")", returns = "JohnLennon, PaulMcCartney, GeorgeCHarrison, RingoJStarr" )})
	public abstract <N, A> String concatSequenceFormat(Iterable<N> nodeSet, String separator, boolean excludeEmpty, Object typedContext);
	
	/**
	 * Returns Object because the declared result is an item-set. context-node is optional and
	 * typed item, and focus, env and typedContext follow as hidden parameters, three in all. The
	 * expression is a String known only when the function runs.
	 */
	@XPathFunction(displayName = "evaluate-xpath", returnType = "item-set",
					helpText = "Evaluates the XPath expression against the context node.",
					parameters = {	@XPathFunctionParameter(name = "xpath-expression"),
									@XPathFunctionParameter(name = "context-node", type = "item", optional = true),
									@XPathFunctionParameter(name = "focus", type = "Focus", optional = true, hidden = true),
									@XPathFunctionParameter(name = "env", type = "DynamicContext", optional = true, hidden = true),
									@XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) },
					examples = @XPathFunctionExample(example = "evaluate-xpath(\"//*[local-name()='header']\", \"$MessageContext/ns:MessageContext/ns:parameters\")", returns = "<header>info</header>" ))
	public abstract <N, A> Object evaluateXPath(String xpathExpression, Object contextNode, Object focus, Object env, Object typedContext);
	
	/**
	 * True only when exactly one argument is true: xor(true(), true()) is false and xor(true(),
	 * false()) is true. Both parameters are required.
	 */
	@XPathFunction(helpText = "Returns the logical exclusive-or of the two parameters.",
					parameters = { 	@XPathFunctionParameter(name = "boolean1"), @XPathFunctionParameter(name = "boolean2") },
					examples = {	@XPathFunctionExample(example = "xor(true(), true())", returns = "false" ),
									@XPathFunctionExample(example = "xor(true(), false())", returns = "true" )})
	public abstract boolean xor(boolean boolean1, boolean boolean2);
}
