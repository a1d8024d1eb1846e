/*
 * Represents an xs:time value as an hour, a minute and a TimeSpan holding the seconds with their
 * fraction, plus an optional zone offset kept by the superclass in m_offset. compile parses the
 * trimmed lexical form field by field and passes the pieces to create, which checks their ranges
 * before building the value; the public constructors skip those checks. equals and hashCode
 * compare fields directly when neither value has an offset or both offsets are equal, and compare
 * the instant from getTimeSpanSinceEpoch when the offsets differ. Arithmetic and zone adjustment
 * go through the superclass add and normalize and cast the result back to XsTime.
 */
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
 * time
 * 
 * The time datatype is used to represent an instant of time that reoccurs every day.
 * The lexical form is hh ':' mm ':' ss ('.' fraction)? followed by an optional timezone.
 */
public class XsTime extends XsGregorian {
  /**
   * An ExpandedName naming this XML Schema type.
   */
  public final static ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "time");
  /**
   * Hour of the day as given; only create and compile check its range.
   */
  private final int hourOfDay;
  private final int minutes;
  /**
   * Seconds within the minute, including any fraction; getSeconds reads it back as a BigDecimal.
   */
  private final TimeSpan timeSpan;

  /**
   * Constructor for XsTime when there is no timezone.
   * @param hour the hour of day
   * @param mins the minutes
   * @param microsecondsBD the seconds
   */
  public XsTime(final int hour, final int mins, final BigDecimal microsecondsBD) {
    // Zero millis and nanos leave the BigDecimal as the only carrier of the seconds, and the null
    // offset marks a time with no timezone; no range checks run here.
    this(hour, mins, TimeSpan.create(0L, 0, microsecondsBD), (XsDayTimeDuration) null);
  }
  
  /**
   * Constructor for XsTime 
   * @param hour the hour of day
   * @param mins the minutes
   * @param millis the milliseconds of time
   * @param nanos the nanoseconds of time
   * @param microsecondsBD the seconds
   * @param dayTime the timezone information
   */
  public XsTime(final int hour, final int mins, final long millis, int nanos, final BigDecimal microsecondsBD, final XsDayTimeDuration dayTime) {
    this(hour, mins, TimeSpan.create(millis, nanos, microsecondsBD), dayTime);
  }


  public XsTime(final int hour, final int mins, final int millis, int nanos) {
    // millis is widened to long before the multiply so large values cannot overflow int, e.g. 1500
    // becomes 1500000L.
    this(hour, mins, TimeSpan.create(((long) millis) * 1000, nanos, null), (XsDayTimeDuration) null);
  }
  
  public XsTime(int hour, int mins, final BigDecimal microseconds, final XsDayTimeDuration dayTime) {
    this(hour, mins, TimeSpan.create(0L, 0, microseconds), dayTime);
  }

  /**
   * Every delegating constructor and create end here; it stores the fields without validation, so
   * range checks must already have been done by the caller.
   */
  private XsTime(final int hourOfDay, final int minutes, final TimeSpan timeSpan, final XsDayTimeDuration zoneOffset) {
    super(zoneOffset);
    this.hourOfDay = hourOfDay;
    this.minutes = minutes;
    this.timeSpan = timeSpan;
  }

  /**
   * Sets the fields directly instead of delegating, with the same long widening and scaling of
   * millis as the four-argument constructor.
   */
  public XsTime(final int hourOfDay, final int minutes, final int millis, final int nanos, final XsDayTimeDuration dayOffset) {
    super(dayOffset);
    this.hourOfDay = hourOfDay;
    this.minutes = minutes;
    this.timeSpan = TimeSpan.create(((long) millis) * 1000, nanos, null);
  }

  /**
   * Wraps the seconds into a TimeSpan and goes through the validating overload.
   */
  public static XsTime create(int hour, int mins, final BigDecimal microseconds, final XsDayTimeDuration zoneOffset) throws XsGregorianException {
    return create(hour, mins, TimeSpan.create(0L, 0, microseconds), zoneOffset);        
  }
  
  public static XsTime create(final int hourOfDay, final int minutes, final TimeSpan timeSpan, final XsDayTimeDuration zoneOffset)
      throws XsGregorianException {
    // Checks run in the order hour, minutes, seconds, then offset, and the offset is checked only
    // when present; the method declares XsGregorianException, which compile turns into a parse
    // exception.
    checkHourOfDay(hourOfDay);
    checkMinutes(minutes);
    final BigDecimal sec = timeSpan.getTotalSecondsAsBigDecimal();
    checkSeconds(sec);
    if (zoneOffset != null) {
      checkOffset(zoneOffset);
    }
    return new XsTime(hourOfDay, minutes, timeSpan, zoneOffset);
  }

  /**
   * Used by superclass arithmetic to rebuild a value of this type; year, month and day are dropped
   * because a time holds none.
   */
  @Override
  protected XsGregorian newGregorian(final int year, final int month, final int monthDay, final int hourOfDay, final int minute,
      final TimeSpan microseconds, final XsDayTimeDuration offset) {
    return new XsTime(hourOfDay, minute, microseconds, offset);
  }

  @Override
  protected XsGregorian newGregorian(final int year, final int month, final int monthDay, final int hourOfDay, final int minute,
      final BigDecimal microseconds, final XsDayTimeDuration offset) {
    return new XsTime(hourOfDay, minute, TimeSpan.create(0, 0, microseconds), offset);
  }

  /**
   * Parses the lexical form of an xs:time value.
   */
  public static XsTime compile(final String incoming) throws XmlAtomicValueParseException {
    // A null argument is treated as a caller error, while an empty string is a parse error; the
    // empty test runs before trim, so an all-blank string gets past it and fails on a later field.
    if (incoming == null) { throw new IllegalArgumentException(); }
    if (incoming.equals("")) { throw new XmlAtomicValueParseException(incoming, NAME, new Exception("length is zero")); }
    final String source = incoming.trim();
    int pos = 0, count = 0;
    // Hours
    int hourOfDay = parseIntField(source, pos, pos += 2, NAME);
    try {
      // Colon
      if (source.charAt(pos) != ':') { throw new XmlAtomicValueParseException(source, NAME); }
    } catch (final StringIndexOutOfBoundsException e) {
      // charAt past the end of a short input such as "13" is turned into a parse error rather than
      // escaping as an index exception.
      throw new XmlAtomicValueParseException(source, NAME);
    }
    pos++;
    // Minutes
    int minutes = parseIntField(source, pos, pos += 2, NAME);
    try {
      // Colon
      if (source.charAt(pos) != ':') { throw new XmlAtomicValueParseException(source, NAME); }
    } catch (final StringIndexOutOfBoundsException e) {
      throw new XmlAtomicValueParseException(source, NAME);
    }
    pos++;
    // start marks the seconds field; the two second digits are skipped here unchecked and
    // validated later by the BigDecimal parse.
    final int start = pos;
    final String dot = ".";
    pos += 2;
    // Seconds.frac; count holds the number of trailing zeros of the fraction
    if (source.startsWith(dot, pos)) {
      // Scans the fraction digits, stopping at the first non-digit; count is the length of the
      // current run of zeros and resets on any other digit, so for "05.1200Z" it ends at 2 with
      // pos on 'Z'.
      for (++pos; pos < source.length(); ++pos) {
        final int digit = decDigit(source.charAt(pos));
        if (digit == -1) {
          break;
        } else if (digit == 0) {
          count++;
        } else {
          count = 0;
        }
      }
    }
    BigDecimal microseconds = null;
    try {
      // Cutting count characters drops the trailing zeros, so "05.1200" yields 5.12; a too-short
      // input makes substring throw and a bad number makes BigDecimal throw, and both become parse
      // exceptions.
      microseconds = new BigDecimal(source.substring(start, pos - count));
    } catch (final RuntimeException e) {
      throw new XmlAtomicValueParseException(source, NAME, e);
    }
    // Timezone
    XsDayTimeDuration offset = null;
    // Any text left after the seconds is read as the timezone.
    if (source.length() > pos) {
      offset = parseTimeZoneToDayTimeDuration(source, pos, NAME);
      try {
        return XsTime.create(hourOfDay, minutes, microseconds, offset);
      } catch (final XsGregorianException e) {
        throw new XmlAtomicValueParseException(source, NAME, e);
      }
    }

    try {
      return XsTime.create(hourOfDay, minutes, microseconds, (XsDayTimeDuration) null);
    } catch (final XsGregorianException e) {
      throw new XmlAtomicValueParseException(source, NAME, e);
    }
  }

  @Override
  public int getHourOfDay() {
    return hourOfDay;
  }

  @Override
  public int getMinutes() {
    return minutes;
  }

  @Override
  public BigDecimal getSeconds() {
    return timeSpan.getTotalSecondsAsBigDecimal();
  }

  // -------------------------------------------------------------------------------------
  // equals
  // -------------------------------------------------------------------------------------

  @Override
  public boolean equals(final Object other) {
    // Offsets equal, or both absent: compare fields. Offsets differ: compare instants, so
    // 12:00:00Z equals 13:00:00+01:00. Only one side has an offset: never equal.
    if (other == this) { return true; }
    if (other instanceof XsTime) {
      final XsTime otherTime = (XsTime) other;
      final boolean thisOffset = m_offset != null, otherOffset = otherTime.m_offset != null;
      if (thisOffset == otherOffset) {
        if (thisOffset) {
          if (m_offset.equals(otherTime.m_offset)) {
            return hourOfDay == otherTime.hourOfDay && minutes == otherTime.minutes && timeSpan.equals(otherTime.timeSpan);
          } else {
            final TimeSpan thisTimeSpanSinceEpoch = this.getTimeSpanSinceEpoch();
            final TimeSpan otherTimeSpanSinceEpoch = otherTime.getTimeSpanSinceEpoch();
            return thisTimeSpanSinceEpoch.equals(otherTimeSpanSinceEpoch);
          }
        } else {
          return hourOfDay == otherTime.hourOfDay && minutes == otherTime.minutes && timeSpan.equals(otherTime.timeSpan);
        }
      }
    }
    return false;
  }

  public boolean equals(XsTime other, XmlAtomicValueCompareContext context) {
    // Both arguments must be non-null; the comparison itself is done by the static equals overload
    // that takes the context.
    if (other == null) { throw new IllegalArgumentException("time : " + XsTime.class.getName() + " is null"); }
    if (context == null) { throw new IllegalArgumentException("context : " + XmlAtomicValueCompareContext.class.getName()
        + " is null"); }
    return XsTime.equals(this, other, context);
  }

  // -------------------------------------------------------------------------------------
  // XmlAtomicValue implementation
  // -------------------------------------------------------------------------------------

  @Override
  public String getLegacySerializedForm(final SerializationContext ser) {
    // All three string forms come from the same formatter, so the legacy, serialized and cast
    // forms are identical.
    return GregorianFormatters.TIME.format(XsTime.this, m_offset);
  }

  @Override
  public String getSerializedForm(final SerializationContext ser) {
    return GregorianFormatters.TIME.format(XsTime.this, m_offset);
  }

  @Override
  public String castAsString() {
    return GregorianFormatters.TIME.format(XsTime.this, m_offset);
  }

  @Override
  public XsTime castAsTime() throws XmlAtomicValueCastException {
    return this;
  }

  // -------------------------------------------------------------------------------------
  // addition
  // -------------------------------------------------------------------------------------
  /**
   * Find the duration between two times.
   * 
   * @param other
   *          the other XsTime to find the duration between.
   * @param context
   *          the XmlAtomicValueCompareContext used to get the implicit timezone.
   * @return the duration between two times.
   */
  public XsDayTimeDuration duration(final XsTime other, final XmlAtomicValueCompareContext context) {

    // A side without an offset is first normalized with the context's implicit timezone so both
    // sides are instants; the result is this minus other.
    final TimeSpan thisSinceEpoch = (this.m_offset != null) ? getTimeSpanSinceEpoch() : normalize(context
        .implicitTimezoneFunction()).getTimeSpanSinceEpoch();
    final TimeSpan otherSinceEpoch = (other.m_offset != null) ? other.getTimeSpanSinceEpoch() : other.normalize(context
        .implicitTimezoneFunction()).getTimeSpanSinceEpoch();
    return (XsDayTimeDuration.fromTimeSpan(thisSinceEpoch.subtract(otherSinceEpoch)));
  }

  public XsDayTimeDuration duration(final XsTime other) {
    // The implicit timezone is the JVM default zone's offset at the moment of the call, so the
    // result can change with daylight saving; collation and custom properties are null.
    return duration(other, new XmlAtomicValueCompareContext() {
      @Override
      public Collator getDefaultCollation() {
        return null;
      }

      @Override
      public XsDayTimeDuration implicitTimezoneFunction() {
        final Date date = new Date();
        return TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), date);
      }

      @Override
      public Object getCustomCompareContextProperty(String name) {
        return null;
      }
    });

  }

  public XsTime add(final XsDuration yearMonth) {
    try {
      // The superclass add result is cast back to XsTime; a cast failure surfaces as an unchecked
      // RuntimeException.
      return add(this, yearMonth).castAsTime();
    } catch (XmlAtomicValueCastException activatorException) {
      throw new RuntimeException();
    }

  }

  public XsTime subtract(final XsDuration yearMonth) {
    try {
      // Subtraction is done by adding the negated duration.
      return add(this, yearMonth.negate()).castAsTime();
    } catch (XmlAtomicValueCastException activatorException) {
      throw new RuntimeException();
    }
  }

  public XsTime adjustGmtOffset(final XsDayTimeDuration duration) {
    try {
      return normalize(duration).castAsTime();
    } catch (XmlAtomicValueCastException activatorException) {
      throw new RuntimeException();
    }
  }

  // -------------------------------------------------------------------------------------
  // XmlAtomicValue implementation
  // -------------------------------------------------------------------------------------

  @Override
  public XmlUberType getUberType() {
    return UT.TIME;
  }

  @Override
  public ExpandedName getTypeName() {
    return NAME;
  }


  @Override
  public boolean isEqualOrDerived(final ExpandedName type) {
    // Only xs:time itself matches; no other type names are accepted.
    if (type.equals(NAME)) { return true; }
    return false;
  }

  public XsTime(BigDecimal microseconds, java.util.TimeZone tz) {
    // The offset is taken from tz at the Date built from microseconds.longValue(), so that value
    // is used as milliseconds since the epoch.
    super(TimeZoneSupport.getDayTimeDuration(tz, new Date(microseconds.longValue())));
    BigDecimal workings = microseconds;
    // Shifting the point three places turns the count into seconds; the whole part is then split
    // into hours, minutes and seconds, and the fraction is kept. For 3723500 this gives 3723.500
    // s, then minute 62 and second 3, then hour 1 and minute 2, i.e. 01:02:03.5.
    workings = workings.movePointLeft(3);

    BigDecimal seconds = workings;

    int second = seconds.intValue();

    seconds = seconds.subtract(BigDecimal.valueOf(second));
    int minute = second / 60;
    second -= minute * 60;
    int hour = minute / 60;
    minute -= hour * 60;
    this.hourOfDay = hour;
    this.minutes = minute;
    this.timeSpan = TimeSpan.create(0, 0, seconds.add(BigDecimal.valueOf(second)));
  }

  @Override
  public int hashCode() {
    // Times without a timezone hash from their fields alone; times with one hash from their
    // instant, so equal instants with different offsets hash alike.
    int code = this.hourOfDay * 60 + this.minutes;
    code ^= this.timeSpan.hashCode();
    // Without an offset, the field-based code is returned; with an offset, that code is discarded
    // and the instant's hash is used.
    if (this.m_offset == null) return code;
    return getTimeSpanSinceEpoch().hashCode();

  }
}
