/*
 * Parses the lexical forms of the date and time families into typed atomic values and checks them
 * against the schema type. parseAtomic runs checkValue on the raw text. parseValue then picks a
 * kind by looking up the type's native name in typeNameToKind. Date and time text is parsed by
 * hand with parseDigits, parseTimeZone and non-lenient GregorianCalendar checks. The g* and
 * century kinds delegate to the compile methods of the value classes. coerceAtomic finishes with
 * checkTypedValue, or reparses values of unknown type. Format failures in each kind come back as
 * error 7 with a sample of the expected form.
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
 * Validates and parses the date and time types.
 */
class DateTimeTypeCompiler extends AbstractAtomicValidator {

	/**
	 * The single shared instance, returned by getInstance. The constructor is private.
	 */
	private static final TypedValueValidator instance = new DateTimeTypeCompiler();

	/**
	 * Kind codes serve both as the map values in typeNameToKind and as the switch labels in
	 * parseValue, so each must stay distinct.
	 */
	private static final int KIND_DATE = 0;
	private static final int KIND_DATETIME = 1;
	private static final int KIND_GDAY = 2;


	private static final int KIND_GMONTH = 3;

	private static final int KIND_GMONTH_DAY = 4;

	private static final int KIND_GYEAR = 5;

	private static final int KIND_GYEAR_MONTH = 6;

	private static final int KIND_TIME = 7;

	private static final int KIND_CENTURY = 8;


	/**
	 * Maps native type names to boxed kind codes. The static block below fills it once and
	 * parseValue reads it. Several names share a kind; all eight names mapped to the dateTime
	 * kind, duration names included, must therefore contain a 'T'.
	 */
	static final HashMap typeNameToKind = new HashMap(21);

	static {
		// Each kind is boxed once, so every map entry for that kind holds the same Integer.
		Integer KIND_DATE_OBJ = new Integer(KIND_DATE);

		Integer KIND_DATETIME_OBJ = new Integer(KIND_DATETIME);

		Integer KIND_GDAY_OBJ = new Integer(KIND_GDAY);

		Integer KIND_GMONTH_OBJ = new Integer(KIND_GMONTH);

		Integer KIND_GMONTH_DAY_OBJ = new Integer(KIND_GMONTH_DAY);

		Integer KIND_GYEAR_OBJ = new Integer(KIND_GYEAR);

		Integer KIND_GYEAR_MONTH_OBJ = new Integer(KIND_GYEAR_MONTH);

		Integer KIND_TIME_OBJ = new Integer(KIND_TIME);

		Integer KIND_CENTURY_OBJ = new Integer(KIND_CENTURY);


		typeNameToKind.put("datetime", KIND_DATETIME_OBJ);
		typeNameToKind.put("duration", KIND_DATETIME_OBJ);
		typeNameToKind.put("timePeriod", KIND_DATETIME_OBJ);
		typeNameToKind.put("timeInstant", KIND_DATETIME_OBJ);
		typeNameToKind.put("dateTime", KIND_DATETIME_OBJ);
		typeNameToKind.put("recurringDuration", KIND_DATETIME_OBJ);
		typeNameToKind.put("datetimetz", KIND_DATETIME_OBJ);
		typeNameToKind.put("dateTime.tz", KIND_DATETIME_OBJ);

		typeNameToKind.put("time.tz", KIND_TIME_OBJ);
		typeNameToKind.put("time", KIND_TIME_OBJ);
		typeNameToKind.put("date", KIND_DATE_OBJ);
		// "month" maps to the gYearMonth kind. Only "gMonth" maps to the gMonth kind.
		typeNameToKind.put("month", KIND_GYEAR_MONTH_OBJ);
		typeNameToKind.put("gYearMonth", KIND_GYEAR_MONTH_OBJ);
		typeNameToKind.put("year", KIND_GYEAR_OBJ);
		typeNameToKind.put("gYear", KIND_GYEAR_OBJ);
		typeNameToKind.put("century", KIND_CENTURY_OBJ);

		typeNameToKind.put("recurringDate", KIND_GMONTH_DAY_OBJ);
		typeNameToKind.put("gMonthDay", KIND_GMONTH_DAY_OBJ);
		typeNameToKind.put("recurringDay", KIND_GDAY_OBJ);
		typeNameToKind.put("gDay", KIND_GDAY_OBJ);
		typeNameToKind.put("gMonth", KIND_GMONTH_OBJ);
	}

	public static final TypedValueValidator getInstance() {
		return instance;
	}

	/**
	 * Converts the raw offset from milliseconds to hours and leftover minutes. For -19,800,000 ms
	 * this gives -330 minutes, so -5 hours and -30 minutes, because Java division and remainder
	 * keep the sign. A null zone gives null.
	 */
	private static XsDayTimeDuration timeZoneToDuration(TimeZone zone) {
		if (zone != null) {
			int minOffset = zone.getRawOffset() / 1000 / 60;
			return XsDayTimeDuration.makeTimeZone(minOffset / 60, minOffset % 60);
		}
		else {
			return null;
		}
	}

	/**
	 * Any offset of 86,400,000 ms (24 hours) or more in either direction is rejected. When
	 * addLitespec is true, anything over 50,400,000 ms (14 hours) is rejected too. Every caller
	 * here passes false. The caller's calendar is modified: its ZONE_OFFSET is set and it is left
	 * non-lenient.
	 */
	private static boolean isOffsetValid(Calendar c, int offset, boolean addLitespec) {
		if ((addLitespec && Math.abs(offset) > 50400000) || Math.abs(offset) >= 86400000) {
			return false;
		}
		
		// check that the TZ offset entity is appropiate for the given date
		c.setLenient(true);
		// The offset is applied while lenient and getTime forces the fields to be recomputed with
		// it. Leniency is switched off again afterwards.
		c.set(Calendar.ZONE_OFFSET, offset);
		c.getTime();
		c.setLenient(false);
		return true;
	}

	/**
	 * @return the decimal value of the digits in [start, end), or -1 if any is not a digit
	 */
	private static int parseDigits(String s, int start, int end) {
		// A string shorter than end gives -1 before any digit is read. An empty range gives 0. For
		// "19990531", the range [4, 6) reads '0' then '5' and gives 5.
		if (s.length() < end)
			return -1;
		int val = 0;

		for (int i = start; i < end; i++) {
			char c = s.charAt(i);
			if (c > '9' || c < '0')
				return -1;
			val = val * 10 + c - '0';
		}
		return val;
	}
	
	/**
	 * @return the offset in milliseconds, or Integer.MAX_VALUE if the zone is malformed
	 */
	private static int parseTimeZone(String str, int index) {
		// Accepts "Z" (offset 0) or a sign followed by HH:MM, and the zone must run to the end of
		// the string. Integer.MAX_VALUE is the failure sentinel, chosen because it can't be a real
		// result. addLitespec is set only for a '-' sign, and it negates the result.
		int hour = 0, minute = 0;
		boolean addLitespec = false;
		if (str.charAt(index) == 'Z') {
			index++;
		}
		else if (str.charAt(index) == '-' || str.charAt(index) == '+') {
			addLitespec = (str.charAt(index) == '-');
			index++;

			hour = parseDigits(str, index, index + 2);
			index += 2;

			// Truncated input such as "+05" makes charAt throw StringIndexOutOfBoundsException
			// here instead of returning the sentinel. parseTime's catch turns that into the time
			// format error.
			if (str.charAt(index) != ':')
				return Integer.MAX_VALUE;
			index++;

			minute = parseDigits(str, index, index + 2);
			index += 2;
			if (hour == -1 || minute == -1)
				return Integer.MAX_VALUE;
		}
		else {
			return Integer.MAX_VALUE;
		}

		// Trailing text such as "Z " is rejected.
		if (index != str.length()) {
			return Integer.MAX_VALUE;
		}

		// For "-05:00": (5 * 60 + 0) * 60 * 1000 = 18,000,000, returned as -18,000,000. "+99:99"
		// would give 362,340,000, which isOffsetValid rejects as 24 hours or more.
		int ilitespec = (hour * 60 + minute) * 60 * 1000;
		return addLitespec ? -ilitespec : ilitespec;
	}

	/**
	 * Reads eight digits as YYYYMMDD with no separators, so "19990531" gives year 1999, month 5,
	 * day 31. In "1999-05-31", the '-' at index 4 makes parseDigits return -1 for the month, and
	 * the value is rejected.
	 */
	private XsDate parseDate(String value) throws SimpleTypeCompilerException {
		int year = 0;
		int month = 0;
		int day = 0;
		try {
			int start = 0;
			int end = start + 4;
			year = parseDigits(value, start, end);
			start = end;
			end = start + 2;
			month = parseDigits(value, start, end);
			start = end;
			end = start + 2;
			day = parseDigits(value, start, end);
			
			// The length check rejects text after the eighth character, such as "199905310".
			if (year == -1 || month == -1 || day == -1 || value.length() != end) {
				throw SimpleTypeValidatorBase.formatErrorThreeArgs(
						7,
						value,
						"date",
						"1999-05-31");
			}
			// All fields are reset and ZONE_OFFSET is fixed at 0, so the check does not depend on
			// the current time or the default zone. Because the calendar is non-lenient, the
			// getTime inside adjustForEra throws for values such as month 13 or February 30.
			Calendar c = new GregorianCalendar();
			c.set(0, 0, 0, 0, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			c.setLenient(false);
			c.set(Calendar.ZONE_OFFSET, 0);
			c.set(year, month - 1, day);
			adjustForEra(c, year);
			int offset = Integer.MIN_VALUE;
			if (offset != Integer.MIN_VALUE) {
				if (!isOffsetValid(c, offset, false)) {
					throw SimpleTypeValidatorBase.formatErrorThreeArgs(
							7,
							value,
							"date",
							"1999-05-31");
				}

				return new XsDate(year, month, day, timeZoneToDuration(c.getTimeZone()));
			}
			else {
				return new XsDate(year, month, day);
			}
		}
		catch (Exception e) {
			// Every exception is rethrown as the same date format error. This includes calendar
			// range errors and the format errors thrown above.
			throw SimpleTypeValidatorBase.formatErrorThreeArgs(
					7,
					value,
					"date",
					"1999-05-31");
		}
	}

	/**
	 * @param c
	 *            calendar in question
	 */
	private static void adjustForEra(Calendar c, int year) {
		// For a negative year, the YEAR field is cleared first, so the non-lenient getTime checks
		// only the month and day. The negative year is then set and computed with leniency
		// switched on, and the calendar is left lenient.
		if (year < 0) {
			c.clear(Calendar.YEAR);
		}

		c.getTime();

		if (year < 0) {
			c.set(Calendar.YEAR, year);
			c.setLenient(true);
			c.getTime();
		}
	}

	/**
	 * Expects HH:MM:SS, an optional fraction, and an optional zone suffix that is allowed only
	 * when parseTimezone is true. Any exception inside becomes error 7 with the sample
	 * "'13:20:00-05:00' or '12:15:00'".
	 */
	private XsTime parseTime(int precision, boolean parseTimezone, String value)
			throws SimpleTypeCompilerException {
		int hour = 0;
		int minute = 0;
		int second = 0;
		int millis = 0;
		int nanos = 0;
		int offset = Integer.MIN_VALUE;
		String patternValid = "'13:20:00-05:00' or '12:15:00'";

		try {
			int start = 0;
			int end = start + 2;
			if (value.startsWith("-", start)) {
			}
			// Fixed positions: hour in [0, 2), ':' at 2, minute in [3, 5), ':' at 5, second in [6,
			// 8). After the seconds, end is 8.
			hour = parseDigits(value, start, end);

			start = end;
			end = start + 1;
			if (value.charAt(start) != ':')
				throw SimpleTypeValidatorBase.formatErrorThreeArgs(
						7,
						value,
						"time",
						patternValid);

			start = end;
			end = start + 2;
			minute = parseDigits(value, start, end);

			start = end;
			end = start + 1;
			if (value.charAt(start) != ':')
				throw SimpleTypeValidatorBase.formatErrorThreeArgs(
						7,
						value,
						"time",
						patternValid);

			start = end;
			end = start + 2;
			second = parseDigits(value, start, end);

			start = end;

			// The fraction is read only when precision is above 0. A '.' with precision 0 is left
			// in place and treated as zone text. For ".001", three digits give 1, and scaling by
			// 10 six times gives 1,000,000, so millis holds the fraction in nanoseconds.
			if (value.startsWith(".", start) && precision > 0) {
				end = start + 1;

				int count = 0;
				while (end < value.length() && count < precision) {
					int iDigit = Character.digit(value.charAt(end), 10);
					if (iDigit != -1) {
						// only 9 digits are kept so the value cannot overflow an int
						if (count < 9) {
							millis = millis * 10 + iDigit;
						}
					}
					else {
						break;
					}
					end++;
					count++;
				}

				// scale the fraction to nanoseconds
				while (count++ < 9) {
					millis *= 10;
				}

			}

			// Hour 24 passes this check only as 24:00:00 with no fraction. Any failed digit field
			// shows up here as -1.
			if (second == -1 || minute == -1 || hour == -1 || millis == -1 || hour > 24
					|| (hour == 24 && (minute != 0 || second != 0 || millis != 0))) {
				throw SimpleTypeValidatorBase.formatErrorThreeArgs(
						7,
						value,
						"time",
						patternValid);
			}

			// Whatever follows the seconds or fraction is the zone. In "13:20:00-05:00" the zone
			// starts at index 8 and gives -18,000,000 ms.
			if (value.length() > end) {
				if (!parseTimezone) {
					throw SimpleTypeValidatorBase.formatErrorThreeArgs(
							7,
							value,
							"time",
							patternValid);
				}
				offset = parseTimeZone(value, end);
				if (offset == Integer.MAX_VALUE) {
					throw SimpleTypeValidatorBase.formatErrorThreeArgs(
							7,
							value,
							"time",
							patternValid);
				}

			}

			// The date is fixed at 1970-01-01 with a zero offset. The non-lenient getTime below
			// throws for out-of-range fields such as minute 60, and the catch reports that as the
			// time format error.
			Calendar c = new GregorianCalendar();
			c.setLenient(false);
			c.set(Calendar.ZONE_OFFSET, 0);
			// year/month/day arbitrary but one essentially needs to be
			// specified before setting time
			c.set(Calendar.YEAR, 1970);
			c.set(Calendar.MONTH, 0);
			c.set(Calendar.DATE, 1);
			// slam in time
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, second);
			// Dividing the nanosecond value by 1,000,000 gives the whole milliseconds the calendar
			// takes, so 1,000,000 becomes 1.
			c.set(Calendar.MILLISECOND, millis / 1000000);
			c.getTime();

			if (offset != Integer.MIN_VALUE && !isOffsetValid(c, offset, false)) {
				throw SimpleTypeValidatorBase.formatErrorThreeArgs(
						7,
						value,
						"time",
						patternValid);
			}
			if (offset != Integer.MIN_VALUE) {

				// Seconds are passed as milliseconds (second * 1000L), along with the nine-digit
				// fraction value. The zone offset in milliseconds becomes a day-time duration.
				return new XsTime(hour, minute, second * 1000L, millis, null, XsDayTimeDuration.makeDayTimeDuration(offset));
			}
			else {
				return new XsTime(hour, minute, second * 1000L, millis, null, null);
			}
		}
		catch (Exception e) {
			throw SimpleTypeValidatorBase.formatErrorThreeArgs(
					7,
					value,
					"time",
					patternValid);
		}
	}


	/**
	 * An unknown native type name fails with error 19, which carries that name.
	 */
	protected XmlAtomicValue parseValue(SmType type, String value) throws SimpleTypeCompilerException {
		Integer kind = (Integer) typeNameToKind.get(SimpleTypeValidatorBase.getNativeTypeName(type));
		if (kind == null) {
			throw SimpleTypeValidatorBase.formatErrorOneArg(
					19,
					SimpleTypeValidatorBase.getNativeTypeName(type));
		}
		switch (kind.intValue()) {
		case KIND_DATE:
			return parseDate(value);
		case KIND_DATETIME: {
			// The split happens at the first 'T'. "19990531T13:20:00" gives the date text
			// "19990531" and the time text "13:20:00", and each must pass its own parser.
			int i = value.indexOf("T");
			if (i == -1) {
				throw SimpleTypeValidatorBase.formatErrorThreeArgs(
						7,
						value,
						"datetime",
						"1999-05-31");
			}
			String dateString = value.substring(0, i);
			String timeString = value.substring(i + 1);
			// TODO have an attribute on the type indicating fracSecs.
			int precision = 9;
			String baseTypeName = type.getValueType();
			boolean parseTimezone = false;
			// A zone suffix is parsed only when the value type is "datetime", "time.tz" or
			// "datetimetz". For any other value type, text after the time is a format error.
			if (baseTypeName != null) {
				parseTimezone = baseTypeName.equals("datetime")
						|| baseTypeName.equals("time.tz")
						|| baseTypeName.equals("datetimetz");
			}
			XsDate date = parseDate(dateString);
			XsTime time = parseTime(precision, parseTimezone, timeString);
			return new XsDateTime(date.getYear(), date.getMonth(), date.getDayOfMonth(), time
					.getHourOfDay(), time.getMinutes(), time.getSeconds(), time.getGmtOffset());
		}
		case KIND_GDAY: {
			try {
				// A parse exception from the value class becomes error 7 with the sample for that
				// kind. The other g* and century cases below follow the same pattern.
				return XsDay.compile(value);
			}
			catch (XmlAtomicValueParseException e) {
				throw SimpleTypeValidatorBase.formatErrorThreeArgs(
						7,
						value,
						"gDay",
						"---28");
			}
		}
		case KIND_GMONTH: {
			try {
				return XsMonth.compile(value);
			}
			catch (XmlAtomicValueParseException e) {
				throw SimpleTypeValidatorBase.formatErrorThreeArgs(
						7,
						value,
						"gMonth",
						"--12");
			}
		}
		case KIND_GMONTH_DAY: {
			try {
				return XsMonthDay.compile(value);
			}
			catch (XmlAtomicValueParseException e) {
				throw SimpleTypeValidatorBase.formatErrorThreeArgs(
						7,
						value,
						"gMonthDay",
						"--12-25");
			}
		}
		case KIND_GYEAR: {
			try {
				return XsYear.compile(value);
			}
			catch (XmlAtomicValueParseException e) {
				throw SimpleTypeValidatorBase.formatErrorThreeArgs(
						7,
						value,
						"year",
						"1999");
			}
		}
		case KIND_GYEAR_MONTH: {
			try {
				return XsYearMonth.compile(value);
			}
			catch (XmlAtomicValueParseException e) {
				throw SimpleTypeValidatorBase.formatErrorThreeArgs(
						7,
						value,
						"month",
						"1995-05");
			}
		}
		case KIND_TIME: {
			int precision = 9;
			String baseTypeName = type.getValueType();
			// The zone rule is the same as for the dateTime kind, so a null value type means no
			// zone is allowed.
			boolean parseTimezone = baseTypeName != null
					&& (baseTypeName.equals("datetime")
							|| baseTypeName.equals("time.tz") || baseTypeName
							.equals("datetimetz"));
			return parseTime(precision, parseTimezone, value);
		}
		case KIND_CENTURY: {
			try {
				return XsCentury.compile(value);
			}
			catch (XmlAtomicValueParseException e) {
				throw SimpleTypeValidatorBase.formatErrorThreeArgs(
						7,
						value,
						"century",
						"20");
			}
		}
		default:
			throw new RuntimeException("Unexpected byteValue: " + kind.byteValue());
		}
	}


	/**
	 * checkValue runs on the raw text before parsing. The parsed value then goes through
	 * coerceAtomic for the typed-value facet checks.
	 */
	XmlAtomicValue parseAtomic(SmType type,
							   SerializationContext cx,
							   String lexical) throws SimpleTypeCompilerException {
		checkValue(type, lexical);
		XmlAtomicValue result = parseValue(type, lexical);
		result = coerceAtomic(type, cx, result);
		return result;
	}


	/**
	 * A value of unknown type is serialized and sent back through parseAtomic. Any other value is
	 * checked with checkTypedValue and returned unchanged.
	 */
	XmlAtomicValue coerceAtomic(SmType type, SerializationContext cx, XmlAtomicValue value) throws SimpleTypeCompilerException {
		if (value.isUnknownType()) {
			// TODO avoid double parse and set cached item if possible.
			return parseAtomic(type, cx, value.getSerializedForm(cx));
		}
		checkTypedValue(type, cx, value, null);
		return value;
	}

	private DateTimeTypeCompiler() {
		super();
	}
}
