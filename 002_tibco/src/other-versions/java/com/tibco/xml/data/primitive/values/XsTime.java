package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.Date;
import java.util.TimeZone;

/** 
 * Representation of an xs:time type.
 * The class is immutable. At a high level, time is a date with month and year 
 * values but the date values are null. 
 */
public class XsTime extends XsGregorian {

	public static final ExpandedName NAME = 
		ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "time");

	private final int hourOfDay;
	private final int minutes;
	private final TimeSpan timeSpan;

	/**
	 * Construct a time, assuming THIS value represents local time. If this time
	 * is intended to be in a specific time zone then use the
	 * XsTime(BigDecimal, TimeZone) constructor.
	 * 
	 * @see #XsTime(BigDecimal, TimeZone)
	 */
	public XsTime(int hourOfDay, int minutes, BigDecimal seconds) {
		// These constructors store their arguments without range checks; use create() to have
		// hour, minutes, seconds and offset validated.
		this(hourOfDay, minutes, TimeSpan.create(0, 0, seconds), null);
	}

	/**
	 * Construct a time, assuming THIS value represents local time. If this time
	 * is intended to be in a specific time zone then use the
	 * XsTime(BigDecimal, TimeZone) constructor.
	 * 
	 * @see #XsTime(BigDecimal, TimeZone)
	 */
	public XsTime(int hourOfDay, int minutes, long millis, int nanos,
			BigDecimal seconds, XsDayTimeDuration timezone) {
		this(hourOfDay, minutes, TimeSpan.create(millis, nanos, seconds),
				timezone);
	}

	/**
	 * Construct a time, assuming THIS value represents local time. If this time
	 * is intended to be in a specific time zone then use the
	 * XsTime(BigDecimal, TimeZone) constructor.
	 * 
	 * @see #XsTime(BigDecimal, TimeZone)
	 */
	public XsTime(int hourOfDay, int minutes, int seconds, int nanos) {
		// Seconds are widened to long before scaling to milliseconds, so the product cannot
		// overflow int; 59 seconds becomes 59000.
		this(hourOfDay, minutes, TimeSpan.create(seconds * 1000L, nanos, null),
				null);
	}

	/**
	 * Construct a time. assuming THIS value represents local time. If this time
	 * is intended to be in a specific time zone then use the
	 * XsTime(BigDecimal, TimeZone) constructor.
	 * 
	 * @see #XsTime(BigDecimal, TimeZone)
	 */
	public XsTime(int hourOfDay, int minutes, BigDecimal seconds,
			XsDayTimeDuration timezone) {
		this(hourOfDay, minutes, TimeSpan.create(0, 0, seconds), timezone);
	}

	private XsTime(int hourOfDay, int minutes, TimeSpan seconds,
			XsDayTimeDuration timezone) {
		super(timezone);
		this.hourOfDay = hourOfDay;
		this.minutes = minutes;
		this.timeSpan = seconds;
	}

	/**
	 * Construct a time. assuming THIS value represents local time. If this time
	 * is intended to be in a specific time zone then use the
	 * XsTime(BigDecimal, TimeZone) constructor.
	 * 
	 * @see #XsTime(BigDecimal, TimeZone)
	 */
	public XsTime(int hourOfDay, int minutes, int seconds, int nanos,
			XsDayTimeDuration timezone) {
		super(timezone);
		this.hourOfDay = hourOfDay;
		this.minutes = minutes;
		this.timeSpan = TimeSpan.create(1000L * seconds, nanos, null);
	}

	public static XsTime create(int hourOfDay, int minutes, BigDecimal seconds,
			XsDayTimeDuration timezone) throws XsGregorianException {

		return create(hourOfDay, minutes, TimeSpan.create(0, 0, seconds),
				timezone);

	}

	public static XsTime create(int hourOfDay, int minutes, TimeSpan seconds,
			XsDayTimeDuration timezone) throws XsGregorianException {

		// Only the create() factories validate. A null seconds span fails here with a
		// NullPointerException, and a null timezone means no offset, so it is not checked.
		checkHourOfDay(hourOfDay);
		checkMinutes(minutes);
		checkSeconds(seconds.getTotalSecondsAsBigDecimal());
		if (timezone != null)
			checkOffset(timezone);

		return new XsTime(hourOfDay, minutes, seconds, timezone);

	}

	/**
	 * The date fields are ignored because an xs:time has no date part.
	 */
	protected XsGregorian newGregorian(int year, int month, int dayOfMonth,
			int hourOfDay, int minutes, TimeSpan seconds,
			XsDayTimeDuration timezone) {

		return new XsTime(hourOfDay, minutes, seconds, timezone);

	}

	protected XsGregorian newGregorian(int year, int month, int dayOfMonth,
			int hourOfDay, int minutes, BigDecimal seconds,
			XsDayTimeDuration timezone) {

		return new XsTime(hourOfDay, minutes, TimeSpan.create(0, 0, seconds),
				timezone);

	}

	// parse methods
	/**
	 * Compile an XML Schema formated time value to an XsTime. There is no
	 * normalization done!
	 */
	public static XsTime compile(String string)
			throws XmlAtomicValueParseException {
		// A null string is a caller error, while an empty one is a parse error. The empty check
		// runs before trimming, so whitespace-only input reaches field parsing.
		if (string == null) {
			throw new IllegalArgumentException();
		}
		if (string.equals("")) {
			throw new XmlAtomicValueParseException(string, XsTime.NAME,
					new Exception("length is zero"));
		}

		/*
		 * take off any whitespace.
		 */
		string = string.trim();

		// The layout is fixed: hour at 0-1, ':' at 2, minutes at 3-4, ':' at 5, seconds at 6-7,
		// then an optional fraction and an optional zone.
		int index = 0;

		int hourOfDay = parseIntField(string, index, index + 2, NAME);
		index += 2;
		try {
			// A string that ends early, such as "12", makes charAt throw; that exception is
			// reported as a parse error.
			if (string.charAt(index) != ':') {
				throw new XmlAtomicValueParseException(string, XsTime.NAME);
			}
		} catch (StringIndexOutOfBoundsException exception) {
			throw new XmlAtomicValueParseException(string, XsTime.NAME);
		}
		index++;
		int minutes = parseIntField(string, index, index + 2, NAME);
		index += 2;
		try {
			if (string.charAt(index) != ':') {
				throw new XmlAtomicValueParseException(string, XsTime.NAME);
			}
		} catch (StringIndexOutOfBoundsException exception) {
			throw new XmlAtomicValueParseException(string, XsTime.NAME);
		}
		index++;
		// The two seconds digits are not checked here. A short string or a non-digit makes
		// substring or BigDecimal throw, and the catch below turns that into a parse error.
		int secondsIndex = index;
		index += 2;
		// Trailing zeros of the fraction are cut from the substring, so "12:30:05.250" yields
		// seconds "05.25". An all-zero fraction leaves "05.", which BigDecimal reads as 5.
		int zeros = 0;
		if (string.startsWith(".", index)) {
			index++;
			while (index < string.length()) {
				int result = decDigit(string.charAt(index));
				if (-1 == result) {
					break;
				}
				if (0 == result) {
					zeros++; // trailing zeros not significant
				} else {
					zeros = 0;
				}
				index++;
			}
		}

		// have hours:minutes:seconds

		BigDecimal decimalSeconds;
		try {
			decimalSeconds = new BigDecimal(string.substring(secondsIndex,
					index - zeros));
		} catch (RuntimeException rte) {
			throw new XmlAtomicValueParseException(string, NAME, rte);
		}

		XsTime time = null;
		// Any text left after the seconds is parsed as the timezone.
		if (string.length() > index) {
			XsDayTimeDuration timezone = parseTimeZoneToDayTimeDuration(string,
					index, NAME);
			// Range failures from create() are rewrapped as parse errors that carry the input
			// string.
			try {
				time = XsTime.create(hourOfDay, minutes, decimalSeconds,
						timezone);
			} catch (XsGregorianException ge) {
				throw new XmlAtomicValueParseException(string, XsTime.NAME, ge);
			}

		} else {
			try {
				time = XsTime.create(hourOfDay, minutes, decimalSeconds, null);
			} catch (XsGregorianException ge) {
				throw new XmlAtomicValueParseException(string, XsTime.NAME, ge);
			}
		}
		return time;
	}

	// atomic value methods
	public int getHourOfDay() {
		return hourOfDay;
	}

	public int getMinutes() {
		return minutes;
	}

	public BigDecimal getSeconds() {
		return timeSpan.getTotalSecondsAsBigDecimal();
	}

	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		// Values with an offset never equal values without one. With the same offset the fields
		// are compared. With different offsets the instants are compared, so 12:00Z equals
		// 13:00+01:00.
		if (object instanceof XsTime) {
			XsTime ob = (XsTime) object;

			boolean meOffsetDefined = m_offset != null;
			boolean othOffsetDefined = ob.m_offset != null;

			if (meOffsetDefined == othOffsetDefined) {
				if (meOffsetDefined) {
					if (m_offset.equals(ob.m_offset)) {
						return hourOfDay == ob.hourOfDay
								&& minutes == ob.minutes
								&& timeSpan.equals(ob.timeSpan);
					} else {
						return getTimeSpanSinceEpoch().equals(
								ob.getTimeSpanSinceEpoch());
					}
				} else {
					return hourOfDay == ob.hourOfDay && minutes == ob.minutes
							&& timeSpan.equals(ob.timeSpan);
				}
			}
		}
		return false;
	}

	/**
	 * XML Schema defined equality.
	 */
	public boolean equals(XsTime time, XmlAtomicValueCompareContext context) {
		// Null arguments throw rather than yielding false.
		if (time == null) {
			throw new IllegalArgumentException("time : "
					+ XsTime.class.getName() + " is null");
		}
		if (context == null) {
			throw new IllegalArgumentException("context : "
					+ XmlAtomicValueCompareContext.class.getName()
					+ " is null");
		}

		return equals(this, time, context);
	}

	public String getLegacySerializedForm(SerializationContext context) {
		return SerializedFormHelper.TIME.serialize(this, m_offset);
	}

	public String getSerializedForm(SerializationContext context) {
		return SerializedFormHelper.TIME.serialize(this, m_offset);
	}

	public String castAsString() {
		return SerializedFormHelper.TIME.serialize(this, m_offset);
	}

	public XsTime castAsTime() throws XmlAtomicValueCastException {
		return this;
	}
	
	//-----------------------------------------------------------

	public XsDayTimeDuration duration(XsTime time, XmlAtomicValueCompareContext compareContext) {
		
		// A time without an offset is first normalized to the context's implicit timezone. The
		// context is only read in that case, so it may be null when both times have offsets. The
		// result is this minus time.
		TimeSpan ts1 = m_offset != null ? getTimeSpanSinceEpoch() : normalize(
				compareContext.implicitTimezoneFunction()).getTimeSpanSinceEpoch();
		TimeSpan ts2 = time.m_offset != null ? time.getTimeSpanSinceEpoch() : time
				.normalize(compareContext.implicitTimezoneFunction()).getTimeSpanSinceEpoch();
		
		return XsDayTimeDuration.fromTimeSpan(ts1.subtract(ts2));

	}
	
	public XsDayTimeDuration duration(XsTime time) {
		
		// The implicit timezone is the JVM default zone's offset at the current instant, so the
		// result can change with daylight saving.
		XmlAtomicValueCompareContext compareContext = new XmlAtomicValueCompareContext() {
			public Collator getDefaultCollation() {
				return null;
			}
			public XsDayTimeDuration implicitTimezoneFunction() {
				Date date = new Date();//calculate the offset from the system timezone
				return TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), date);
			}
			public Object getCustomCompareContextProperty(String key){
				return null;
			}
		};
		
		return duration(time, compareContext);
		
	}
	
	//-----------------------------------------------------------
	
	public XsTime add(XsDuration duration) {
		
		try {
			// A cast failure is rethrown as a RuntimeException without the cause.
			return (XsTime)add(this, duration).castAsTime();
		} catch (XmlAtomicValueCastException e) {
			throw new RuntimeException(); // should not happen
		}
		
	}

	public XsTime subtract (XsDuration duration)  {

		try {
			// Subtraction adds the negated duration.
			return (XsTime)add(this, duration.negate()).castAsTime();
		} catch (XmlAtomicValueCastException e) {
			throw new RuntimeException(); // should not happen
		}

	}

	public XsTime adjustGmtOffset (XsDayTimeDuration newGmtOffset) {

		try {
			// Shifts the time to the new offset.
			return normalize(newGmtOffset).castAsTime();
		} catch (XmlAtomicValueCastException e) {
			throw new RuntimeException(); // should not happen
		}

	}

	public XmlUberType getUberType() {
		return UT.TIME;
	}

	public ExpandedName getTypeName() {
		return NAME;
	}

	public boolean isEqualOrDerived(ExpandedName typeName) {
		if (typeName.equals(NAME)) {
			return true;
		}

		return false;
	}

	public int hashCode() {

		// Get the hashcode for the time fields
		int piece = hourOfDay * 60 + minutes ^ timeSpan.hashCode();

		// With an offset, hash the instant so that times equal across offsets match
		if (m_offset == null)
			return piece;
		return getTimeSpanSinceEpoch().hashCode();

	}
	
	/**
	 *  Construct a time from milliseconds, using the offset of the given time zone
	 */
	public XsTime (BigDecimal millis, TimeZone timezone) {
		// The offset is the zone's offset at the instant millis after the epoch. millis itself is
		// read as time of day: 45296789 becomes 12:34:56.789.
		super (TimeZoneSupport.getDayTimeDuration(timezone, new Date(millis.longValue())));
		
		// The remaining digits after the point stay exact as the fractional part of the seconds.
		BigDecimal fraction = millis.movePointLeft(3); // move to fractional seconds
		int intPart = fraction.intValue();
		BigDecimal timeSpan = fraction.subtract (BigDecimal.valueOf (intPart)); //Keep seconds fraction
		
		int val = intPart / 60;
		int seconds = intPart - val * 60;
		
		int hourOfDay = val / 60;
		int minutes = val - hourOfDay * 60;

		this.hourOfDay = hourOfDay;
		this.minutes = minutes;
		this.timeSpan = TimeSpan.create(0, 0, timeSpan.add (BigDecimal.valueOf (seconds)));
	}


}
