/*
 * Represents an xs:date as year, month and day fields, with an optional time zone offset held in
 * the XsGregorian base. Values come from compile (which parses and then validates through create),
 * from the plain constructors, or from a millisecond instant resolved in a given zone. Equality
 * compares fields when neither side has an offset and compares instants when both do. Arithmetic
 * and zone adjustment go through the base class and cast the result back to a date. Text output is
 * produced by DateFormatter using the stored offset.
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

import formatting.DateFormatter;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class XsDate extends XsGregorian implements XmlAtomicValue2 {

    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "date");

    /**
     * The month is 1-based, unlike in java.util.Calendar.
     */
    private final int year;
    private final int month;
    private final int dayOfMonth;

    public XsDate(int year, int month, int dayOfMonth) {
        super(null);
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public XsDate(int year, int month, int dayOfMonth, XsDayTimeDuration timezone) {
        super(timezone);
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    /**
     * The instant is set first and the zone afterwards, so the fields read below are those of that
     * instant in the offset's zone; Calendar's 0-based month is shifted up by one.
     */
    public XsDate(long time, XsDayTimeDuration offset) {
        super(offset);
        Calendar dateCalendar = new GregorianCalendar();
        dateCalendar.setTime(new Date(time));
        dateCalendar.setTimeZone(TimeZoneSupport.getTimeZone(offset));
        this.year = dateCalendar.get(Calendar.YEAR);
        this.month = dateCalendar.get(Calendar.MONTH) + 1;
        this.dayOfMonth = dateCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Checks each field on its own, then checkCalendar checks the combination; the offset is
     * checked only when present.
     */
    public static XsDate create(int year, int month, int day, XsDayTimeDuration offset) throws XsGregorianException {
        checkYear(year);
        checkMonth(month);
        checkDayOfMonth(day);
        if (offset != null) {
            checkOffset(offset);
        }
        checkCalendar(year, month, day);
        return new XsDate(year, month, day, offset);
    }

    protected XsGregorian newGregorian(final int year, final int month, final int day, final int hour,
            final int minute, final TimeSpan second, final XsDayTimeDuration timezone) {
        return new XsDate(year, month, day, timezone);
    }

    protected XsGregorian newGregorian(final int year, final int month, final int day, final int hour,
            final int minute, final BigDecimal second, final XsDayTimeDuration timezone) {
        return new XsDate(year, month, day, timezone);
    }

    public int getYear() {
        return this.year;
    }

    public int getMonth() {
        return this.month;
    }

    public int getDayOfMonth() {
        return this.dayOfMonth;
    }

    public static XsDate compile(String dateAsString) throws XmlAtomicValueParseException {
        // Null is treated as a caller error, while an empty string is reported as a parse failure.
        if (dateAsString == null) {
            throw new IllegalArgumentException();
        }

        if (dateAsString.equals("")) {
            throw new XmlAtomicValueParseException(dateAsString, NAME, new Exception("length is zero"));
        }

        String localString = dateAsString.trim();

        // Parse sign
        int position = 0;
        boolean isNegative = false;
        // A leading minus marks a negative year; the sign is applied only after all fields are
        // parsed, so the year checks see the magnitude.
        if (localString.startsWith("-")) {
            isNegative = true;
            position++;
        }

        // Parse year
        int deliminterPosition = localString.indexOf("-", position);
        // The year runs from after the sign to the next hyphen; without a hyphen the string cannot
        // be a date.
        if (deliminterPosition == -1) {
            throw new XmlAtomicValueParseException(localString, NAME);
        }

        int year = parseIntField(localString, position, deliminterPosition, NAME);
        // The year needs at least four digits and cannot be zero, and a leading zero is rejected
        // when the value is at most 999, so "0999" fails.
        if (((deliminterPosition - position) < 4) || ((localString.charAt(position) == '0') && (year <= 999))
                || (year == 0)) {
            throw new XmlAtomicValueParseException(localString, NAME);
        }
        position = deliminterPosition + 1;

        // Parse month
        deliminterPosition = localString.indexOf("-", position);
        if (deliminterPosition == -1) {
            throw new XmlAtomicValueParseException(localString, NAME);
        }
        // The month is read as exactly two characters, and the next hyphen must follow right after
        // them; with a four-digit unsigned year the month starts at index 5 and the day at index
        // 8.
        int month = parseIntField(localString, position, position + 2, NAME);
        if (deliminterPosition != (position + 2)) {
            throw new XmlAtomicValueParseException(localString, NAME);
        }
        position += 3;

        // Parse DayOfMonth
        int dayOfMonth = parseIntField(localString, position, position + 2, NAME);
        // The day is also read as exactly two characters, which leaves the position at 10 in that
        // layout.
        position += 2;

        if (isNegative) {
            year = -year;
        }

        // Parse offset if it follows
        if (localString.length() > position) {
            // Anything after the day is parsed as a time zone offset; create then validates the
            // fields and offset, and its failure is rethrown as a parse error on the trimmed
            // string.
            XsDayTimeDuration offset = parseTimeZoneToDayTimeDuration(localString, position, NAME);
            try {
                return create(year, month, dayOfMonth, offset);
            } catch (XsGregorianException e) {
                throw new XmlAtomicValueParseException(localString, NAME, e);
            }
        } else
            try {
                return create(year, month, dayOfMonth, null);
            } catch (XsGregorianException e) {
                throw new XmlAtomicValueParseException(localString, NAME, e);
            }
    }

    public boolean equals(Object that) {
        // check for reference equality.
        if (that == this) {
            return true;
        }

        if (that instanceof XsDate) {
            XsDate d = (XsDate) that;

            // Only when both sides carry an offset are they compared as instants, so the same
            // moment written with different offsets counts as equal.
            if (this.m_offset == null || d.getGmtOffset() == null) {
                // Without offsets on both sides the fields are compared;
                // if only one side has an offset the dates are not equal.
                if (m_offset == null && d.getGmtOffset() == null) {
                    if (getYear() != d.getYear()) {
                        return false;
                    }
                    if (getMonth() != d.getMonth()) {
                        return false;
                    }
                    if (getDayOfMonth() != d.getDayOfMonth()) {
                        return false;
                    }

                    return true;
                } else
                    return false;
            }
            return getTimeSpanSinceEpoch().equals(d.getTimeSpanSinceEpoch());
        }
        return false;
    }

    /**
     * Rejects null arguments, then delegates to the base class's comparison that takes a context.
     */
    public boolean equals(XsDate that, XmlAtomicValueCompareContext cc) {
        if (that == null) {
            throw new IllegalArgumentException("date : " + XsDate.class.getName() + " is null");
        }
        if (cc == null) {
            throw new IllegalArgumentException("context : " + XmlAtomicValueCompareContext.class.getName()
                    + " is null");
        }
        return equals(this, that, cc);
    }

    public String getLegacySerializedForm(SerializationContext ns) {
        return DateFormatter.formatDate(this, m_offset);
    }

    public String getSerializedForm(SerializationContext ns) {
        return DateFormatter.formatDate(this, m_offset);
    }

    public String castAsString() {
        return DateFormatter.formatDate(this, m_offset);
    }

    public XsDate castAsDate() throws XmlAtomicValueCastException {
        return this;
    }

    public XsDayTimeDuration duration(final XsDate that, final XmlAtomicValueCompareContext cc) {
        XsGregorian left;
        XsGregorian right;

        // A side without an offset is first normalized to the context's implicit time zone, so
        // both time spans are measured against the same reference.
        left = m_offset != null ? this : this.normalize(cc.implicitTimezoneFunction());
        right = that.m_offset != null ? that : that.normalize(cc.implicitTimezoneFunction());

        TimeSpan leftTimeSpan = left.getTimeSpanSinceEpoch();
        TimeSpan rightTimeSpan = right.getTimeSpanSinceEpoch();

        // Subtracts right from left, so the duration is positive when this date is later than that
        // one.
        TimeSpan duration = leftTimeSpan.subtract(rightTimeSpan);

        return XsDayTimeDuration.fromTimeSpan(duration);
    }

    public XsDayTimeDuration duration(final XsDate that) {
        // Supplies a context whose implicit time zone is the JVM default zone's offset at the
        // moment of the call; collation and custom properties are null.
        return duration(that, new XmlAtomicValueCompareContext() {
            public Collator getDefaultCollation() {
                return null;
            };

            public XsDayTimeDuration implicitTimezoneFunction() {
                Date date = new Date();
                return TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), date);
            }

            public Object getCustomCompareContextProperty(String name) {
                return null;
            }
        });
    }

    public XsDate add(XsDuration that) {
        try {
            // The base class does the addition and the result is cast back to a date; a cast
            // failure becomes a RuntimeException without the cause.
            XsDate ret = XsDate.add(this, that).castAsDate();
            return ret;
        } catch (XmlAtomicValueCastException e) {
            throw new RuntimeException();
        }
    }

    public XsDate subtract(XsDuration that) {
        try {
            // Subtraction is done by adding the negated duration.
            XsDate ret = XsDate.add(this, that.negate()).castAsDate();
            return ret;
        } catch (XmlAtomicValueCastException e) {
            throw new RuntimeException();
        }
    }

    public XsDate adjustGmtOffset(XsDayTimeDuration newTimezone) {
        try {
            // Normalizes to the new offset through the base class and casts the result back to a
            // date.
            XsDate ret = normalize(newTimezone).castAsDate();
            return ret;
        } catch (XmlAtomicValueCastException e) {
            throw new RuntimeException();
        }
    }

    public XmlUberType getUberType() {
        return UT.DATE;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName type) {
        if (type.equals(NAME)) {
            return true;
        }
        return false;
    }

    public long getTimeInMillis() {
        Calendar calendar = new GregorianCalendar();

        // Clearing zeroes every time field, so the instant is midnight at the start of the day in
        // the offset's zone, or in the JVM default zone when there is no offset.
        calendar.clear();
        calendar.set(Calendar.YEAR, this.year);
        calendar.set(Calendar.MONTH, this.month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, this.dayOfMonth);
        if (m_offset != null) {
            calendar.setTimeZone(TimeZoneSupport.getTimeZone(m_offset));
        } else {
            calendar.setTimeZone(TimeZone.getDefault());
        }

        return calendar.getTime().getTime();
    }

    public XsDate(long time, TimeZone zone) {
        // The offset handed to the base class is computed for this instant in the given zone.
        super(TimeZoneSupport.getDayTimeDuration(zone, new Date(time)));
        Calendar dateCalendar = new GregorianCalendar();
        dateCalendar.setTime(new Date(time));
        // The fields are read in the given zone, falling back to the JVM default zone when the
        // zone is null.
        if (zone != null) {
            dateCalendar.setTimeZone(zone);
        } else {
            dateCalendar.setTimeZone(TimeZone.getDefault());
        }
        this.year = dateCalendar.get(Calendar.YEAR);
        this.month = dateCalendar.get(Calendar.MONTH) + 1;
        this.dayOfMonth = dateCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The Calendar argument is ignored, and the stored field is returned.
     */
    public int getYear(Calendar c) {
        return this.year;
    }

    public int getMonth(Calendar c) {
        return this.month;
    }

    public int getDayOfMonth(Calendar c) {
        return this.dayOfMonth;
    }

    public int hashCode() {
        // Combines the fields arithmetically and XORs in the offset's hash when one is set.
        int i = this.year * 365;
        i += this.month * 31;
        i += this.dayOfMonth;
        if (this.m_offset == null) {
            return i;
        }
        return i ^ this.m_offset.hashCode();
    }

}
