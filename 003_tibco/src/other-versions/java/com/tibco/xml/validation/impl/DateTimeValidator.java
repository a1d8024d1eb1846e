/*
 * Parses XSD date and time literals into value objects, picking a parser from the type's native
 * name through KIND_BY_TYPE_NAME. Text first passes lexical facets. parseByKind then runs either
 * the hand-written date and time parsers, which check fields with a strict GregorianCalendar, or
 * the compile method of the gDay, gMonth, gYear or similar value class. The resulting atom then
 * goes through value facets. Parse failures come back as format errors that carry the type name
 * and a sample literal.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsCentury;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDay;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsMonth;
import com.tibco.xml.data.primitive.values.XsMonthDay;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsYear;
import com.tibco.xml.data.primitive.values.XsYearMonth;
import com.tibco.xml.schema.SmType;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Validator implementation for the date/time types in XSD.
 */
class DateTimeValidator extends AtomValidator {

	private static final XmlTypedValueValidator INSTANCE = new DateTimeValidator();

	private DateTimeValidator() {
	}

	public static final XmlTypedValueValidator getInstance() {
		return INSTANCE;
	}

	/**
	 * Converts the raw offset to whole minutes, then to hours and remaining minutes. For -18000000
	 * (UTC-5) this gives -300 minutes, so hour -5 and minute 0. For -19800000 it gives -330
	 * minutes, so -5 and -30: integer division truncates toward zero, so both parts keep the sign.
	 */
	private static XsDayTimeDuration timeZoneToDuration(TimeZone tz) {
		if (tz != null) {
			int offsetMilli = tz.getRawOffset();
			offsetMilli = (offsetMilli / 1000) / 60; // get min from milli
			int hour = offsetMilli / 60;
			int minute = offsetMilli % 60;
			return XsDayTimeDuration.makeTimeZone(hour, minute);
		}
		else {
			return null;
		}
	}

	/**
	 * Rejects an offset that was written out in hh:mm and is larger than 14 hours (50,400,000 ms),
	 * or any offset of a full day or more. Otherwise it sets ZONE_OFFSET in lenient mode, forces
	 * the fields to be recomputed, and restores strict mode so later checks stay strict.
	 */
	protected static boolean applyZoneOffset(Calendar cal, int zoneOffsetMilli, boolean zoneHhmmWasSpecified) {
		if (zoneHhmmWasSpecified && Math.abs(zoneOffsetMilli) > 14 * 60 * 60 * 1000) {
			return false;
		}
		if (Math.abs(zoneOffsetMilli) >= 24 * 60 * 60 * 1000) {
			return false;
		}
		cal.setLenient(true);
		cal.set(Calendar.ZONE_OFFSET, zoneOffsetMilli);
		// forces the fields to be recomputed with the new offset
		cal.getTime();
		cal.setLenient(false);
		return true;
	}

	/**
	 * Parses the digits from beginIndex to endIndex as a non-negative integer, or -1 for failure.
	 */
	protected static int parseDigits(String text, int beginIndex, int endIndex) {
		int sum = 0;

		// Only the end index is checked against the length. So "19" asked for four digits returns
		// -1 instead of throwing.
		if (text.length() < endIndex) {
			return -1;
		}

		for (int i = beginIndex; i < endIndex; i++) {
			char c = text.charAt(i);

			if ((c > '9') || (c < '0')) {
				return -1;
			}
			// Accumulates from left to right: "0531" gives 0, 5, 53, then 531.
			sum *= 10;
			sum += c - '0';
		}

		return sum;
	}

	/**
	 * Returns offset in milliseconds (or MAX_VALUE for failure).
	 */
	protected static int parseZoneOffset(String text, int beginIndex) {
		int offsetHH;
		int offsetMM;

		boolean negative = false;

		// Z means a zero offset, and the length check below still requires it to be the last
		// character.
		if (text.charAt(beginIndex) == 'Z') {
			offsetHH = 0;
			offsetMM = 0;
			beginIndex++;
		}
		else {
			if (text.charAt(beginIndex) == '-') {
				negative = true;
			}
			else if (text.charAt(beginIndex) != '+') {
				return Integer.MAX_VALUE;
			}

			beginIndex++;

			offsetHH = parseDigits(text, beginIndex, beginIndex + 2);
			beginIndex += 2;

			// The two parseDigits results are checked only after the colon is found, so a bad hour
			// still reaches the colon test first.
			if (text.charAt(beginIndex) != ':') {
				return Integer.MAX_VALUE;
			}

			beginIndex++;

			offsetMM = parseDigits(text, beginIndex, beginIndex + 2);
			beginIndex += 2;

			if ((offsetHH == -1) || (offsetMM == -1)) {
				return Integer.MAX_VALUE;
			}
		}

		// The offset must end the text. For "-05:30" the index reaches 6, which equals the length,
		// and the result is -(5*60+30)*60*1000 = -19,800,000 ms.
		if (beginIndex == text.length()) {
			int offsetMilli = ((offsetHH * 60) + offsetMM) * 60 * 1000;

			return negative ? -offsetMilli : offsetMilli;
		}
		else {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Reads fixed-width CCYY-MM-DD: four year digits, a dash, two month digits, a dash, two day
	 * digits, and nothing after them. Any exception, whether from an index past a short text or
	 * from the strict calendar, becomes the same date format error.
	 */
	private XsDate parseDate(String text)
	throws SimpleTypeCompilerException {
		// CCYY-MM-DD
		int dateIdx = 0;

		int date_year = 0;

		int date_month = 0;

		int date_day = 0;

		int zoneOffsetMilli = Integer.MIN_VALUE;

		int year;
		int month;
		int day;

		try {
			year = parseDigits(text, dateIdx, dateIdx + 4);
			dateIdx += 4;

			if (text.charAt(dateIdx) != '-') {
				throw formatError(7, text, "date", "1999-05-31");
			}

			dateIdx++;

			month = parseDigits(text, dateIdx, dateIdx + 2);
			dateIdx += 2;

			if (text.charAt(dateIdx) != '-') {
				throw formatError(7, text, "date", "1999-05-31");
			}

			dateIdx++;

			day = parseDigits(text, dateIdx, dateIdx + 2);
			dateIdx += 2;

			if ((year == -1)
					|| (month == -1)
					|| (day == -1)
					|| (text.length() != dateIdx)) {
				throw formatError(7, text, "date", "1999-05-31");
			}

			Calendar cal = new GregorianCalendar();
			// Pins every field and the milliseconds to zero, so the current clock time plays no
			// part in the check.
			cal.set(0, 0, 0, 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.setLenient(false);
			cal.set(Calendar.ZONE_OFFSET, 0);

			// Calendar months count from zero, so month 05 is stored as 4. A date such as
			// 1999-02-30 only fails later, when the fields are recomputed.
			cal.set(year, month - 1, day);

			adjustForEra(cal, year);


			if (zoneOffsetMilli != Integer.MIN_VALUE) {
				if (!applyZoneOffset(cal, zoneOffsetMilli, false)) {
					throw formatError(7, text, "date", "1999-05-31");
				}
				return new XsDate(year, month, day, timeZoneToDuration(cal.getTimeZone()));
			}
			else {
				return new XsDate(year, month, day);
			}
		}
		catch (Exception ex) {
			throw formatError(7, text, "date", "1999-05-31");
		}
	}

	/**
	 * Assigns a negative (proleptic) year to the calendar, which then carries an era.
	 * @param cal Calendar whose year is adjusted.
	 * @param year the parsed year.
	 */
	private static void adjustForEra(Calendar cal, int year) {

		if (year < 0) {
			cal.clear(Calendar.YEAR);
		}

		// getTime recomputes all the fields. On the strict calendar set up in parseDate, an
		// impossible day or month throws here.
		cal.getTime(); // forces the clear to take effect

		if (year < 0) {
			cal.set(Calendar.YEAR, year);
			// A strict GregorianCalendar refuses a YEAR below 1, so leniency is switched on before
			// the negative year is applied.
			cal.setLenient(true);
			cal.getTime(); // forces the year to be assigned
		}
	}

	/**
	 * Reads fixed-width hh:mm:ss, then a fraction if maxFractionDigits is positive, then a
	 * trailing zone offset, which is allowed only when isTimeDotTz is set. The fields are checked
	 * with a strict calendar, and every exception, including the format errors thrown inside,
	 * becomes one time format error.
	 */
	private XsTime parseTime(int maxFractionDigits, boolean isTimeDotTz, String text)
	throws SimpleTypeCompilerException {
		// hh:mm:ss.sss-hh:mm
		int timeIdx = 0;

		int time_hour = 0;

		int time_min = 0;

		int time_sec = 0;

		int time_frax1000_1000 = 0;

		int zoneOffsetMilli = Integer.MIN_VALUE;

		int hour;
		int minute;
		int second;
		int fraction1000000;

		try {
			boolean isNegative = text.startsWith("-", timeIdx);
			hour = parseDigits(text, timeIdx, timeIdx + 2);
			timeIdx += 2;

			if (text.charAt(timeIdx) != ':') {
				throw formatError(7, text, "time", "'13:20:00.001-05:00' or '12:15:00'");
			}

			timeIdx++;

			minute = parseDigits(text, timeIdx, timeIdx + 2);
			timeIdx += 2;

			if (text.charAt(timeIdx) != ':') {
				throw formatError(7, text, "time", "'13:20:00.001-05:00' or '12:15:00'");
			}

			timeIdx++;

			second = parseDigits(text, timeIdx, timeIdx + 2);
			timeIdx += 2;

			fraction1000000 = 0;

			if (text.startsWith(".", timeIdx) && (maxFractionDigits > 0)) {
				timeIdx++;

				int digit;
				int count = 0;
				fraction1000000 = 0;

				// Reads at most maxFractionDigits digits, but only the first nine change the
				// value. With a limit of 3, ".25" gives 25, and the padding loop below multiplies
				// it up to 250000000.
				while ((timeIdx < text.length())
						&& (count < maxFractionDigits)
						&& ((digit = Character.digit(text.charAt(timeIdx), 10))
								!= -1)) {
					// only compute precision to 9
					if (count < 9) {
						fraction1000000 = (fraction1000000 * 10) + digit;
					}
					timeIdx++;
					count++;
				}

				while (count < 9) {
					fraction1000000 *= 10;
					count++;
				}
			}

			// Hour 24 gets past this test only as 24:00:00 with no fraction. 25:00:00 or 24:00:01
			// fail here.
			if ((hour == -1)
					|| (minute == -1)
					|| (second == -1)
					|| (fraction1000000 == -1)
					|| ((hour > 24)
					|| ((hour == 24)
							&& ((minute != 0)
									|| (second != 0)
									|| (fraction1000000 != 0))))) {
				throw formatError(7, text, "time", "'13:20:00.001-05:00' or '12:15:00'");
			}
			// Text left after the seconds is read as a zone offset only when isTimeDotTz is set.
			// Otherwise leftovers such as "12:15:00abc" fail.
			if (text.length() > timeIdx) {
				if (!isTimeDotTz) {
					throw formatError(7, text, "time", "'13:20:00.001-05:00' or '12:15:00'");
				}
				zoneOffsetMilli = parseZoneOffset(text, timeIdx);

				if (zoneOffsetMilli == Integer.MAX_VALUE) {
					throw formatError(7, text, "time", "'13:20:00.001-05:00' or '12:15:00'");
				}
			}

			// validate real calendar time
			Calendar cal = new GregorianCalendar();
			// A strict calendar pinned to 1970-01-01 with a zero offset throws from getTime on
			// out-of-range values such as minute 60 or second 60.
			cal.setLenient(false);
			cal.set(Calendar.ZONE_OFFSET, 0);
			cal.set(Calendar.YEAR, 1970);
			cal.set(Calendar.MONTH, 0);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);
			cal.set(Calendar.SECOND, second);
			// Dividing the nine-digit fraction by 1000000 gives milliseconds: 250000000 becomes
			// 250.
			cal.set(Calendar.MILLISECOND, fraction1000000 / 1000000);
			// forces the fields to be checked
			cal.getTime();

			if (zoneOffsetMilli != Integer.MIN_VALUE) {
				if (!applyZoneOffset(cal, zoneOffsetMilli, false)) {
					throw formatError(7, text, "time", "'13:20:00.001-05:00' or '12:15:00'");
				}

				// Seconds are passed as milliseconds, and the full nine-digit fraction is passed
				// separately.
				return new XsTime(
						hour,
						minute,
						second * 1000L,
						fraction1000000,
						null,
						XsDayTimeDuration.makeDayTimeDuration(zoneOffsetMilli));
			}
			else {
				return new XsTime(hour, minute, second * 1000L, fraction1000000, null, null);
			}
		}
		catch (Exception ex) { // includes nested SimpleTypeCompilerException
			throw formatError(7, text, "time", "'13:20:00.001-05:00' or '12:15:00'");
		}
	}

	/**
	 * These kind codes select a branch in parseByKind and are stored boxed as the values of
	 * KIND_BY_TYPE_NAME.
	 */
	private static final int KIND_DATE = 0;

	private static final int KIND_DATE_TIME = 1;

	private static final int KIND_DAY = 2;

	private static final int KIND_MONTH = 3;

	private static final int KIND_MONTH_DAY = 4;

	private static final int KIND_YEAR = 5;

	private static final int KIND_YEAR_MONTH = 6;

	private static final int KIND_TIME = 7;

	private static final int KIND_CENTURY = 8;

	/**
	 * Several names share one kind. For example, duration, timePeriod and dateTime.tz all take the
	 * dateTime path, and month takes the gYearMonth parser.
	 */
	static final HashMap KIND_BY_TYPE_NAME = new HashMap(21);

	static {
		// One boxed Integer is made per kind and reused for every name that shares it.
		Integer kindDate = new Integer(KIND_DATE);
		Integer kindDateTime = new Integer(KIND_DATE_TIME);
		Integer kindDay = new Integer(KIND_DAY);
		Integer kindMonth = new Integer(KIND_MONTH);
		Integer kindMonthDay = new Integer(KIND_MONTH_DAY);
		Integer kindYear = new Integer(KIND_YEAR);
		Integer kindYearMonth = new Integer(KIND_YEAR_MONTH);
		Integer kindTime = new Integer(KIND_TIME);
		Integer kindCentury = new Integer(KIND_CENTURY);

		KIND_BY_TYPE_NAME.put("datetime", kindDateTime);
		KIND_BY_TYPE_NAME.put("duration", kindDateTime);
		KIND_BY_TYPE_NAME.put("timePeriod", kindDateTime);
		KIND_BY_TYPE_NAME.put("timeInstant", kindDateTime);
		KIND_BY_TYPE_NAME.put("dateTime", kindDateTime);
		KIND_BY_TYPE_NAME.put("recurringDuration", kindDateTime);
		KIND_BY_TYPE_NAME.put("datetimetz", kindDateTime);
		KIND_BY_TYPE_NAME.put("dateTime.tz", kindDateTime);
		KIND_BY_TYPE_NAME.put("time.tz", kindTime);
		KIND_BY_TYPE_NAME.put("time", kindTime);
		KIND_BY_TYPE_NAME.put("date", kindDate);
		KIND_BY_TYPE_NAME.put("month", kindYearMonth);
		KIND_BY_TYPE_NAME.put("gYearMonth", kindYearMonth);
		KIND_BY_TYPE_NAME.put("year", kindYear);
		KIND_BY_TYPE_NAME.put("gYear", kindYear);
		KIND_BY_TYPE_NAME.put("century", kindCentury);
		KIND_BY_TYPE_NAME.put("recurringDate", kindMonthDay);
		KIND_BY_TYPE_NAME.put("gMonthDay", kindMonthDay);
		KIND_BY_TYPE_NAME.put("recurringDay", kindDay);
		KIND_BY_TYPE_NAME.put("gDay", kindDay);
		KIND_BY_TYPE_NAME.put("gMonth", kindMonth);
	}

	protected XmlAtomicValue parseByKind(SmType type, String text)
	throws SimpleTypeCompilerException {
		// An unknown native name gives a format error that names it.
		Integer kind = (Integer) KIND_BY_TYPE_NAME.get(getNativeName(type)); // lookup once only
		if (kind == null) {
			throw formatError(19, getNativeName(type));
		}
		switch (kind.intValue()) {
		case KIND_DATE_TIME: {
			// Splits at the first T: "1999-05-31T13:20:00-05:00" gives the date "1999-05-31" and
			// the time "13:20:00-05:00". A trailing offset is accepted only when the value type
			// name is datetime, time.tz or datetimetz.
			final int pDateTimeSeparator = text.indexOf("T");
			if (pDateTimeSeparator == -1) {
				throw formatError(7, text, "datetime", "1999-05-31T13:20:00-05:00");
			}
			String dateStr = text.substring(0, pDateTimeSeparator);
			String timeStr = text.substring(pDateTimeSeparator + 1);
			final int frac = 0; // fraction digits are not parsed
			String tname = type.getValueType();
			boolean isTimeDotTz = tname != null
			&& (tname.equals("datetime")
					|| tname.equals("time.tz")
					|| tname.equals("datetimetz"));

			XsDate d = parseDate(dateStr);
			XsTime t = parseTime(frac, isTimeDotTz, timeStr);
			// Combines the parsed date's year, month and day with the time's hour, minutes,
			// seconds and GMT offset.
			return new XsDateTime(
					d.getYear(), d.getMonth(), d.getDayOfMonth(),
					t.getHourOfDay(), t.getMinutes(), t.getSeconds(),
					t.getGmtOffset());
		}
		case KIND_DATE: {
			return parseDate(text);
		}
		case KIND_TIME: {
			final int frac = 0;

			String tname = type.getValueType();
			boolean isTimeDotTz = tname != null
			&& (tname.equals("datetime")
					|| tname.equals("time.tz")
					|| tname.equals("datetimetz"));

			return parseTime(frac, isTimeDotTz, text);
		}
		// The gDay, gMonthDay, year, month, gMonth and century kinds delegate to a value class's
		// compile. Each turns its parse exception into a format error with a sample literal.
		case KIND_DAY:
			try {
				return XsDay.compile(text);
			} catch (XmlAtomicValueParseException e) {
				throw formatError(7, text, "gDay", "---28");
			}
		case KIND_MONTH_DAY:
			try {
				return XsMonthDay.compile(text);
			} catch (XmlAtomicValueParseException e) {
				throw formatError(7, text, "gMonthDay", "--12-25");
			}
		case KIND_YEAR:
			try {
				return XsYear.compile(text);
			} catch (XmlAtomicValueParseException e) {
				throw formatError(7, text, "year", "1999");
			}
		case KIND_YEAR_MONTH:
			try {
				return XsYearMonth.compile(text);
			} catch (XmlAtomicValueParseException e) {
				throw formatError(7, text, "month", "1995-05");
			}
		case KIND_MONTH:
			try {
				return XsMonth.compile(text);
			} catch (XmlAtomicValueParseException e) {
				throw formatError(7, text, "gMonth", "--12");
			}
		case KIND_CENTURY:
			try {
				return XsCentury.compile(text);
			} catch (XmlAtomicValueParseException e) {
				throw formatError(7, text, "century", "20");
			}
		default:
			throw new RuntimeException(
					"Unexpected byteValue: "
					+ kind.byteValue());
		}
	}

	@Override
	XmlAtomicValue validateAtom(
			SmType type,
			SerializationContext context,
			String text)
	throws SimpleTypeCompilerException
	{
		// Lexical facets see the raw text before parsing. The parsed atom is then passed to the
		// atom overload, which runs the value facets.
		applyLexicalSpaceFacets(type,text);
		return validateAtom(type, context, parseByKind(type, text));
	}

	@Override
	XmlAtomicValue validateAtom(
			SmType type,
			SerializationContext context,
			XmlAtomicValue atom)
	throws SimpleTypeCompilerException
	{
		// An untyped atom is serialized and parsed by kind. A typed atom goes straight to value
		// facets, with no length unit passed.
		if (atom.isUnknownType()) {
			return validateAtom(type, context, atom.getSerializedForm(context));
		}
		applyValueSpaceFacets(type, context, atom, null);
		return atom;
	}

}
