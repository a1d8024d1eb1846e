/*
 * XsDate holds an xs:date value as year, month and day of month, plus an optional timezone offset
 * kept by the XsGregorian superclass in m_offset, where null means no offset. compile parses the
 * lexical form into fields and hands them to create, which validates them before constructing.
 * Arithmetic, normalization and context-aware equality are delegated to static XsGregorian
 * helpers, and their results are cast back to XsDate. Plain equals compares the three fields when
 * neither value has an offset, and compares time spans since the epoch when both do.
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
import java.text.Collator;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Representation of xs:date atomic value.
 *
 */
public class XsDate
    extends XsGregorian
    implements XmlAtomicValue2 {

    /**
     * The name of this type.
     */
    public final static ExpandedName NAME = ExpandedName.makeName(
        "http://www.w3.org/2001/XMLSchema", "date");

    //
    // instance data
    //
    private final int year;
    /**
     * Month is 1-based (January is 1), which is why getTimeInMillis subtracts 1 for Calendar. The
     * public constructors store whatever they are given; only create and compile validate it. Year
     * is negative for BC dates parsed by compile.
     */
    private final int month;
    private final int dayOfMonth;

    /**
     * Creates a date after checking the calendar constraints.
     * @param year the year, exact string representation.
     * @param month the month, from 1 to 12.
     * @param dayOfMonth the day of month, from 1 to up to 31.
     * @param offset the timezone offset, null if one is not defined (unknown).
     * @return the created Date, never <code>null</code>.
     * @exception XsGregorianException if the month and day of month do not match.
     */
    public static XsDate create(int year, int month, int dayOfMonth, XsDayTimeDuration offset)
        throws XsGregorianException {
        // Each field is range-checked on its own first, and checkCalendar then checks the
        // combination of all three. The offset is checked only when present, because null stands
        // for an unknown timezone.
        XsGregorian.checkYear(year);
        XsGregorian.checkMonth(month);
        XsGregorian.checkDayOfMonth(dayOfMonth);
        if (offset != null) {
            XsGregorian.checkOffset(offset);
        }
        XsGregorian.checkCalendar(year, month, dayOfMonth);
        return new XsDate(year, month, dayOfMonth, offset);
    }



    /**
     * Both overloads drop the hour, minute and second arguments, so any value built through them
     * keeps only the date and offset.
     */
    protected XsGregorian newGregorian(int year, int month, int dayOfMonth,
            int hour, int minute, TimeSpan second,
            XsDayTimeDuration offset) {
        return new XsDate(year, month, dayOfMonth, offset);
    }

    protected XsGregorian newGregorian(int year, int month, int dayOfMonth,
            int hour, int minute, BigDecimal second,
            XsDayTimeDuration offset) {
        return new XsDate(year, month, dayOfMonth, offset);
    }

    /**
     * Get the year.
     * @return the year.
     */
    public int getYear() {
        return year;
    }

    /**
     * Get the month.
     * @return the month.
     */
    public int getMonth() {
        return month;
    }

    /**
     * Get the day of month.
     * @return the day of month.
     */
    public int getDayOfMonth() {
        return dayOfMonth;
    }

    /**
     * Parses [-]YYYY-MM-DD with an optional timezone suffix. For example, "-0044-03-15Z" sets isBC
     * and starts at position 1. The year is read from positions 1 to 5 as 44 (four digits,
     * accepted), the month "03" ends at the '-' at 8, the day "15" covers 9 to 11, the year
     * becomes -44, and "Z" is parsed as the offset.
     */
    public static XsDate compile(String value)
        throws XmlAtomicValueParseException {

        if (value == null) {
            throw new IllegalArgumentException();
        }
        // The empty check runs before trim, so a whitespace-only string gets past it, trims to ""
        // and is then rejected because it has no '-'.
        if (value.equals("")) {
            throw new XmlAtomicValueParseException(value, NAME,
                    new Exception("length is zero"));
        }

        value = value.trim();

        int position = 0;
        boolean isBC = false;

        // check the era, if present.
        if (value.startsWith("-")) {
            isBC = true;
            ++position; // skip "-"
        }

        // check the year format, must be at least four digits

        // check the separators
        int k = value.indexOf("-", position);
        if (k == -1) {
            throw new XmlAtomicValueParseException(value, NAME);
        }

        int year = XsGregorian.parseIntField(value, position, k, NAME);
        // The year needs at least four digits, and a leading zero is allowed only when the value
        // is below 1000. So "0999" is accepted, "01999" and "999" are rejected, and year 0 is
        // always rejected.
        if ((k - position) < 4 || value.charAt(position) == '0' && year > 999 || year == 0) {
            throw new XmlAtomicValueParseException(value, NAME);
        }

        position = k + 1;
        k = value.indexOf("-", position);
        if (k == -1) {
            throw new XmlAtomicValueParseException(value, NAME);
        }

        // The month is always read from exactly two characters, and the next '-' must follow them
        // directly. For "2020-012-05" the '-' sits at 8 rather than 7, so the value is rejected.
        int month = XsGregorian.parseIntField(value, position, position + 2, NAME);
        if (k != position + 2) {
            throw new XmlAtomicValueParseException(value, NAME);
        }
        position = k + 1;

        // The day always takes exactly two characters, and anything after them is treated as a
        // timezone.
        int dayOfMonth = XsGregorian.parseIntField(value, position, position + 2, NAME);
        position += 2;

        // The sign is applied only after the digit checks, so those checks see the unsigned
        // magnitude.
        if (isBC) {
            year = -year;
        }

        // No characters after the day means no timezone, so the date is created with a null
        // offset.
        if (value.length() <= position) {
            try {
                return XsDate.create(year, month, dayOfMonth, null);
            } catch (XsGregorianException e) {
                throw new XmlAtomicValueParseException(value, NAME, e);
            }
        }

        XsDayTimeDuration offset = XsGregorian.parseTimeZoneToDayTimeDuration(
                value, position, NAME);
        try {
            return XsDate.create(year, month, dayOfMonth, offset);
        } catch (XsGregorianException e) {
            throw new XmlAtomicValueParseException(value, NAME, e);
        }
    }

    /**
     * If exactly one of the two dates has an offset, they are never equal. With no offsets, fields
     * are compared directly. With both offsets, instants are compared, so dates written with
     * different offsets can still be equal.
     */
    public boolean equals(Object value) {
        if (value == this) {
            return true;
        }

        if (value instanceof XsDate) {
            XsDate date = (XsDate) value;
            XsDayTimeDuration offset2 = date.getGmtOffset();
            if (m_offset == null || offset2 == null) {
                if (m_offset != null || offset2 != null) {
                    return false;
                }
                return ((this.getYear() == date.getYear())
                        && (this.getMonth() == date.getMonth())
                        && (this.getDayOfMonth() == date.getDayOfMonth()));
            }

            return this.getTimeSpanSinceEpoch().equals(date.getTimeSpanSinceEpoch());
        }
        return false;
    }

    /**
     * Both arguments must be non-null; the comparison itself is done by XsGregorian.equals under
     * the given context.
     */
    public boolean equals(XsDate date, final XmlAtomicValueCompareContext context) {
        if (date == null)
            throw new IllegalArgumentException("date : " + XsDate.class.getName() + " is null");
        if (context == null)
            throw new IllegalArgumentException("context : " + XmlAtomicValueCompareContext.class.getName() + " is null");
        return XsGregorian.equals(this, date, context);
    }

    /**
     * The legacy form, the current form and castAsString all use the same date format and ignore
     * the serialization context.
     */
    public String getLegacySerializedForm(SerializationContext ctx) {
        return XsGregorianFormat.date.format(this, m_offset);
    }

    public String getSerializedForm(SerializationContext ctx) {
        return XsGregorianFormat.date.format(this, m_offset);
    }

    public String castAsString() {
        return XsGregorianFormat.date.format(this, m_offset);
    }

    public XsDate castAsDate() throws XmlAtomicValueCastException {
        return this;
    }

    /**
     * Result is this minus date. A side without an offset is first normalized to the context's
     * implicit timezone, so that both time spans are measured against a timezone.
     */
    public XsDayTimeDuration duration(XsDate date, XmlAtomicValueCompareContext context) {
        XsGregorian thisDate = m_offset != null ? this : this.normalize(context.implicitTimezoneFunction());
        XsGregorian otherDate = date.m_offset != null ? date : date.normalize(context.implicitTimezoneFunction());
        return XsDayTimeDuration.fromTimeSpan(thisDate.getTimeSpanSinceEpoch().subtract(otherDate.getTimeSpanSinceEpoch()));

    }

    /**
     * The default context takes the implicit timezone from the JVM default zone's offset at the
     * moment of the call, so the result can change with daylight saving time. Collation and custom
     * properties are null.
     */
    public XsDayTimeDuration duration(XsDate date) {
        return duration(date, new XmlAtomicValueCompareContext() {
            {
                bindDate(XsDate.this);
            }
            public Collator getDefaultCollation() {
                return null;
            }

            public XsDayTimeDuration implicitTimezoneFunction() {
                Date date = new Date();
                return TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), date);
            }

            public Object getCustomCompareContextProperty(String key) {
                return null;
            }

            private final void bindDate(XsDate date) {
            }
        });
    }

    /**
     * The XsGregorian result is cast back to a date. A failed cast becomes an unchecked
     * RuntimeException with no message.
     */
    public XsDate add(XsDuration duration) {
        try {
            return XsGregorian.add(this, duration).castAsDate();
        } catch (XmlAtomicValueCastException e) {
            throw new RuntimeException();
        }
    }

    /**
     * Subtraction is addition of the negated duration, so it goes through the same XsGregorian.add
     * path.
     */
    public XsDate subtract(XsDuration duration) {
        try {
            return XsGregorian.add(this, duration.negate()).castAsDate();
        } catch (XmlAtomicValueCastException e) {
            // this can't happen.
            throw new RuntimeException();
        }
    }

    /**
     * Re-expresses this date in the given offset through normalize and returns the result as a
     * date.
     */
    public XsDate adjustGmtOffset(XsDayTimeDuration offset) {
        try {
            return this.normalize(offset).castAsDate();
        } catch (XmlAtomicValueCastException e) {
            // this can't happen.
            throw new RuntimeException();
        }
    }

    public XmlUberType getUberType() {
        return UT.DATE;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * Only an exact match with xs:date returns true; no other type name counts as derived.
     */
    public boolean isEqualOrDerived(ExpandedName uberType) {
        if (uberType.equals(NAME)) {
            return true;
        }
        return false;
    }

    /**
     * clear() zeroes every field, so the result is midnight at the start of the day in the
     * offset's zone, or in the JVM default zone when there is no offset. For example, 2020-03-15
     * sets MONTH to 2 because Calendar months are 0-based.
     */
    public long getTimeInMillis() {
      Calendar cal = new GregorianCalendar();
      cal.clear();
      cal.set(Calendar.YEAR, this.year);
      cal.set(Calendar.MONTH, this.month - 1);
      cal.set(Calendar.DAY_OF_MONTH, this.dayOfMonth);
      if (this.m_offset != null)
      {
        cal.setTimeZone(TimeZoneSupport.getTimeZone(m_offset));
      }
      else
      {
        cal.setTimeZone(TimeZone.getDefault());
      }

      return cal.getTime().getTime();
    }

    /**
     * These overloads ignore the Calendar argument and return the stored fields.
     */
    public int getYear(Calendar cal) {
        return year;
    }

    public int getMonth(Calendar cal) {
        return month;
    }

    public int getDayOfMonth(Calendar cal) {
        return dayOfMonth;
    }

    public int hashCode()
    {
      // For example, 2020-03-15 gives 2020*365 + 3*31 + 15 = 737408. The offset's hash is XORed in
      // only when an offset is present.
      int hashValue = year * 365 + month * 31 + dayOfMonth;
      if (m_offset == null)
      {
        return hashValue;
      }

      return hashValue ^ m_offset.hashCode();
    }

    /**
     * Constructor. No timezone offset defined.
     * @param year
     * @param month
     * @param dayOfMonth
     */
    public XsDate(int year, int month, int dayOfMonth) {
        // Passing null to the superclass leaves the offset unknown.
        super(null);
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    /**
     * Constructor.
     * @param year
     * @param month
     * @param dayOfMonth
     * @param offset
     */
    public XsDate(int year, int month, int dayOfMonth, XsDayTimeDuration offset)
    {
      super(offset);
      this.year = year;
      this.month = month;
      this.dayOfMonth = dayOfMonth;
    }

    /**
     * Constructor - initialise from date and offset.
     * @param date the date
     * @param offset the offset
     */
    public XsDate(long date, XsDayTimeDuration offset) {
        // The millisecond instant is read in the offset's zone, since fields are computed after
        // setTimeZone. For example, instant 0 with offset -05:00 yields 1969-12-31.
        super(offset);
        final Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date(date));
        calendar.setTimeZone(TimeZoneSupport.getTimeZone(offset));
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public XsDate(long date, TimeZone defaultTimezone) {
        // The stored offset is the zone's offset at this instant, so it reflects daylight saving
        // time. When the zone is null, the calendar falls back to the JVM default zone for the
        // fields.
        super(TimeZoneSupport.getDayTimeDuration(defaultTimezone, new Date(date)));
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date(date));
        if (defaultTimezone != null) {
            calendar.setTimeZone(defaultTimezone);
        }
        else {
            calendar.setTimeZone(TimeZone.getDefault());
        }
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }
}
