/*
 * Holds an xs:dateTime as separate year, month, day, hour and minute fields plus a TimeSpan of
 * seconds, with the optional offset kept in XsGregorian's m_offset. Values come from compile,
 * which splits text at 'T' and lets XsDate and XsTime parse each half before the checked create,
 * from the unchecked constructors, or from an epoch instant read through a GregorianCalendar.
 * Values with offsets are compared, hashed and subtracted through getTimeSpanSinceEpoch; values
 * without are compared field by field or first normalized with the context's implicit timezone.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Representation of the xs:dateTime atomic value: a date and a time of day with an optional
 * timezone offset.
 */
public class XsDateTime
    extends XsGregorian
    implements XmlAtomicValue2 {

    /**
     * The name of this type.
     */
    public final static ExpandedName NAME = ExpandedName.makeName(
        "http://www.w3.org/2001/XMLSchema", "dateTime");

    /**
     * Fields are stored as given, not normalized; month is 1-based, and year may be zero or
     * negative for instants before 1 AD (1 BC is stored as 0).
     */
    private final int year;
    private final int month;
    private final int dayOfMonth;
    private final int hourOfDay;
    private final int minutes;
    private final TimeSpan timeSpan; // seconds of the minute, fractions included

    /**
     * Creates a dateTime after checking every field and the calendar constraints.
     * @exception XsGregorianException if a field is out of range or the date does not exist.
     */
    public static XsDateTime create(int year, int month, int dayOfMonth, int hourOfDay,
            int minutes, BigDecimal seconds, XsDayTimeDuration offset)
        throws XsGregorianException {
        // The checks run in this order and the first failure throws; checkCalendar comes last,
        // once each field has passed its own range check, so that it can reject impossible day and
        // month combinations.
        XsGregorian.checkYear(year);
        XsGregorian.checkMonth(month);
        XsGregorian.checkDayOfMonth(dayOfMonth);
        XsGregorian.checkHourOfDay(hourOfDay);
        XsGregorian.checkMinutes(minutes);
        XsGregorian.checkSeconds(seconds);
        if (offset != null) {
            XsGregorian.checkOffset(offset);
        }
        XsGregorian.checkCalendar(year, month, dayOfMonth);
        return new XsDateTime(year, month, dayOfMonth, hourOfDay, minutes, seconds, offset);
    }

    /**
     * Parses [-]yyyy-mm-ddThh:mm:ss[.fraction][timezone].
     */
    public static XsDateTime compile(String value)
        throws XmlAtomicValueParseException {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        // The empty check comes before trim, so blank text such as "  " trims to "" and fails
        // below as a missing 'T'.
        if (value.equals("")) {
            throw new XmlAtomicValueParseException(value, NAME, new Exception("length is zero"));
        }
        final String src = value.trim();
        // The first 'T' splits the text: "2004-03-05T10:20:30.5Z" gives date "2004-03-05" and time
        // "10:20:30.5Z".
        final int t = src.indexOf('T');
        if (t == -1) {
            throw new XmlAtomicValueParseException(src, NAME, new Exception("missing 'T' separator"));
        }
        final XsDate date;
        final XsTime time;
        try {
            date = XsDate.compile(src.substring(0, t));
            time = XsTime.compile(src.substring(t + 1));
        } catch (XmlAtomicValueParseException e) {
            // Rewrapped so the error names the whole dateTime text and type, with the failure of
            // the part as its cause.
            throw new XmlAtomicValueParseException(src, NAME, e);
        }
        // the date part ends at the 'T', so any timezone belongs to the time part
        if (date.getGmtOffset() != null) {
            throw new XmlAtomicValueParseException(src, NAME);
        }
        try {
            // create validates the combined fields, and its XsGregorianException is turned into a
            // parse exception.
            return create(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                    time.getHourOfDay(), time.getMinutes(), time.getSeconds(), time.getGmtOffset());
        } catch (XsGregorianException e) {
            throw new XmlAtomicValueParseException(src, NAME, e);
        }
    }

    /**
     * These let XsGregorian build results of this same type from computed fields; like the
     * constructors, they do not validate.
     */
    protected XsGregorian newGregorian(int year, int month, int dayOfMonth,
            int hour, int minute, TimeSpan second, XsDayTimeDuration offset) {
        return new XsDateTime(year, month, dayOfMonth, hour, minute, second, offset);
    }

    protected XsGregorian newGregorian(int year, int month, int dayOfMonth,
            int hour, int minute, BigDecimal second, XsDayTimeDuration offset) {
        return new XsDateTime(year, month, dayOfMonth, hour, minute, second, offset);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getHourOfDay() {
        return hourOfDay;
    }

    public int getMinutes() {
        return minutes;
    }

    /**
     * Read back from the TimeSpan, so any fraction of a second is kept.
     */
    public BigDecimal getSeconds() {
        return timeSpan.getTotalSecondsAsBigDecimal();
    }

    public boolean equals(Object value) {
        if (value == this) {
            return true;
        }
        if (value instanceof XsDateTime) {
            XsDateTime other = (XsDateTime) value;
            // a value with an offset never equals one without
            if (m_offset == null || other.m_offset == null) {
                if (m_offset != null || other.m_offset != null) {
                    return false;
                }
                return year == other.year && month == other.month && dayOfMonth == other.dayOfMonth
                        && hourOfDay == other.hourOfDay && minutes == other.minutes
                        && timeSpan.equals(other.timeSpan);
            }
            // When both values have offsets, equal instants are equal whatever the offset, e.g.
            // 12:00Z and 13:00+01:00.
            return getTimeSpanSinceEpoch().equals(other.getTimeSpanSinceEpoch());
        }
        return false;
    }

    public boolean equals(XsDateTime dateTime, final XmlAtomicValueCompareContext context) {
        // Unlike equals(Object), this rejects null arguments; the comparison itself is left to
        // XsGregorian with the context.
        if (dateTime == null)
            throw new IllegalArgumentException("dateTime : " + XsDateTime.class.getName() + " is null");
        if (context == null)
            throw new IllegalArgumentException("context : " + XmlAtomicValueCompareContext.class.getName() + " is null");
        return XsGregorian.equals(this, dateTime, context);
    }

    public int hashCode() {
        int hashValue = (year * 365 + month * 31 + dayOfMonth) ^ ((hourOfDay * 60 + minutes) ^ timeSpan.hashCode());
        // Hashing follows equals: fields for values without an offset, the epoch time span
        // otherwise, so 12:00Z and 13:00+01:00 hash alike.
        if (m_offset == null) {
            return hashValue;
        }
        return getTimeSpanSinceEpoch().hashCode();
    }

    public String getLegacySerializedForm(SerializationContext ctx) {
        // The legacy form, the serialized form and castAsString all produce the same text.
        return XsGregorianFormat.dateTime.format(this, m_offset);
    }

    public String getSerializedForm(SerializationContext ctx) {
        return XsGregorianFormat.dateTime.format(this, m_offset);
    }

    public String castAsString() {
        return XsGregorianFormat.dateTime.format(this, m_offset);
    }

    public XsDateTime castAsDateTime() throws XmlAtomicValueCastException {
        // Already a dateTime, so the cast returns this value itself.
        return this;
    }

    /**
     * This value minus the other, as a dayTimeDuration; a side without its own offset takes the
     * implicit timezone of the context.
     */
    public XsDayTimeDuration dayTimeDuration(XsDateTime dateTime, XmlAtomicValueCompareContext context) {
        // The context is read only for a side without an offset; e.g. 2004-01-02T00:00Z minus
        // 2004-01-01T00:00Z gives a one-day duration.
        XsGregorian left = m_offset != null ? this : this.normalize(context.implicitTimezoneFunction());
        XsGregorian right = dateTime.m_offset != null ? dateTime : dateTime.normalize(context.implicitTimezoneFunction());
        return XsDayTimeDuration.fromTimeSpan(left.getTimeSpanSinceEpoch().subtract(right.getTimeSpanSinceEpoch()));
    }

    /**
     * This value minus the other, as a whole number of months, rounded toward zero; both sides are
     * first brought to UTC (a side without an offset takes the implicit timezone of the context).
     */
    public XsYearMonthDuration yearMonthDuration(XsDateTime dateTime, XmlAtomicValueCompareContext context) {
        XsDayTimeDuration utc = XsDayTimeDuration.OFFSET_GMT;
        // Both sides are brought to UTC, so month boundaries are judged in one zone; the result of
        // normalize is cast back to XsDateTime.
        XsDateTime a = (m_offset != null ? this : (XsDateTime) normalize(context.implicitTimezoneFunction())).adjustGmtOffset(utc);
        XsDateTime b = (dateTime.m_offset != null ? dateTime : (XsDateTime) dateTime.normalize(context.implicitTimezoneFunction())).adjustGmtOffset(utc);
        // Counts month-of-year steps: a = 2004-03-10 and b = 2004-01-15 give 24051 - 24049 = 2
        // before the correction.
        int months = (a.year * 12 + a.month) - (b.year * 12 + b.month);
        // the rest of each value within its month decides whether the last month is complete
        int rest = compareWithinMonth(a, b);
        // Rounds toward zero: in the example, day 10 comes before day 15, so rest is -1 and 2
        // becomes 1; a negative count is raised in the same way.
        if (months > 0 && rest < 0) {
            months--;
        } else if (months < 0 && rest > 0) {
            months++;
        }
        return new XsYearMonthDuration(months);
    }

    private static int compareWithinMonth(XsDateTime a, XsDateTime b) {
        // Orders by day, hour, minute and finally seconds, giving -1, 0 or 1; BigDecimal.compareTo
        // ignores scale, so 30.0 and 30.00 tie.
        if (a.dayOfMonth != b.dayOfMonth) {
            return a.dayOfMonth < b.dayOfMonth ? -1 : 1;
        }
        if (a.hourOfDay != b.hourOfDay) {
            return a.hourOfDay < b.hourOfDay ? -1 : 1;
        }
        if (a.minutes != b.minutes) {
            return a.minutes < b.minutes ? -1 : 1;
        }
        return a.getSeconds().compareTo(b.getSeconds());
    }

    public XsDateTime add(XsDuration duration) {
        // Relies on XsGregorian.add returning a dateTime for a dateTime input; a cast failure is
        // rethrown unchecked.
        try {
            return XsGregorian.add(this, duration).castAsDateTime();
        } catch (XmlAtomicValueCastException e) {
            throw new RuntimeException(e);
        }
    }

    public XsDateTime subtract(XsDuration duration) {
        // Subtraction is addition of the negated duration, so both share the behaviour of add.
        return add(duration.negate());
    }

    public XsDateTime adjustGmtOffset(XsDayTimeDuration offset) {
        // Same pattern as add: a cast failure on the result of normalize is rethrown as a
        // RuntimeException, which keeps the signature unchecked for yearMonthDuration.
        try {
            return this.normalize(offset).castAsDateTime();
        } catch (XmlAtomicValueCastException e) {
            throw new RuntimeException(e);
        }
    }

    public XmlUberType getUberType() {
        return UT.DATETIME;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName uberType) {
        // Only the exact dateTime name matches; no other type name is accepted.
        return uberType.equals(NAME);
    }

    /**
     * Milliseconds since the epoch; a value without an offset is read in the default zone.
     */
    public long getTimeInMillis() {
        return getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong();
    }

    public XsDateTime(int year, int month, int dayOfMonth, int hourOfDay, int minutes,
            BigDecimal seconds, XsDayTimeDuration offset) {
        // No validation here, unlike create; the seconds become a TimeSpan.
        this(year, month, dayOfMonth, hourOfDay, minutes, TimeSpan.create(0, 0, seconds), offset);
    }

    private XsDateTime(int year, int month, int dayOfMonth, int hourOfDay, int minutes,
            TimeSpan seconds, XsDayTimeDuration offset) {
        super(offset);
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.hourOfDay = hourOfDay;
        this.minutes = minutes;
        this.timeSpan = seconds;
    }

    /**
     * The instant of the date, shown in the given offset (null: the default zone, no offset kept).
     */
    public XsDateTime(Date date, XsDayTimeDuration offset) {
        // A Date carries whole milliseconds, so the BigDecimal path below gets no sub-millisecond
        // part.
        this(BigDecimal.valueOf(date.getTime()), offset);
    }

    /**
     * The instant given in milliseconds since the epoch (fractions allowed), shown in the given
     * offset (null: the default zone, no offset kept).
     */
    public XsDateTime(BigDecimal millisSinceEpoch, XsDayTimeDuration offset) {
        super(offset);
        // Floor, not truncation: -1.5 ms becomes -2, so the remainder subMillis is 0.5 and never
        // negative, which keeps it consistent with the calendar fields before the epoch.
        final long millis = millisSinceEpoch.setScale(0, BigDecimal.ROUND_FLOOR).longValue();
        final Calendar calendar = new GregorianCalendar();
        // Every field read below depends on this zone.
        calendar.setTimeZone(offset != null ? TimeZoneSupport.getTimeZone(offset) : TimeZone.getDefault());
        calendar.setTime(new Date(millis));
        int y = calendar.get(Calendar.YEAR);
        // GregorianCalendar counts BC years from 1, so 1 BC gives 1 - 1 = 0 and 2 BC gives -1.
        this.year = calendar.get(Calendar.ERA) == GregorianCalendar.BC ? 1 - y : y;
        // Calendar.MONTH is 0-based, so January, 0, becomes 1.
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        this.hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        this.minutes = calendar.get(Calendar.MINUTE);
        // whole seconds and milliseconds of the calendar, plus what lies below a millisecond
        BigDecimal subMillis = millisSinceEpoch.subtract(BigDecimal.valueOf(millis));
        // movePointLeft(3) turns the remainder from milliseconds into seconds: 1500.25 ms leaves
        // 0.25, stored as 0.00025.
        this.timeSpan = TimeSpan.create(calendar.get(Calendar.SECOND) * 1000L + calendar.get(Calendar.MILLISECOND), 0,
                subMillis.movePointLeft(3));
    }
}
