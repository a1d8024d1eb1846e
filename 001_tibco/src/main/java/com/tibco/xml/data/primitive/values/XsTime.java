/*
 * Represents an XML Schema time value as an hour, a minute, a TimeSpan holding the seconds with
 * any fraction, and an optional offset kept by the superclass in m_offset. Text enters through
 * compile, which reads fixed-position fields and hands them to create. create runs the XsGregorian
 * range checks before building the value; the constructors themselves validate nothing. equals and
 * hashCode compare the fields directly when neither value has an offset or both offsets match, and
 * otherwise compare the time span since the epoch. Arithmetic is delegated to XsGregorian and the
 * result is cast back to a time.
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
 * Representation of the XML Schema time type.
 */
public class XsTime
    extends XsGregorian
{
    /**
     * Used as the type name and as the target type in every parse exception raised here.
     */
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "time"); //$NON-NLS-1$ //$NON-NLS-2$

    private final int hourOfDay;

    private final int minutes;

    /**
     * Holds only the seconds within the minute, because hours and minutes have their own fields;
     * getSeconds returns this span's total seconds.
     */
    private final TimeSpan timeSpan; // may include seconds, microseconds, nanoseconds

    /**
     * Wraps the decimal seconds in a TimeSpan with zero millis and nanos, then validates through
     * the TimeSpan overload.
     */
    public static XsTime create(final int hourOfDay, final int minutes, final BigDecimal seconds,
            final XsDayTimeDuration offset)
        throws XsGregorianException
    {
        return create(hourOfDay, minutes, TimeSpan.create(0, 0, seconds), offset);
    }

    public static XsTime create(final int hourOfDay, final int minutes, final TimeSpan seconds,
            final XsDayTimeDuration offset)
        throws XsGregorianException
    {
        // The checks run before construction, so an out-of-range field raises XsGregorianException
        // instead of producing an object. A null offset skips the offset check and means the time
        // has no zone.
        XsGregorian.checkHourOfDay(hourOfDay);
        XsGregorian.checkMinutes(minutes);
        XsGregorian.checkSeconds(seconds.getTotalSecondsAsBigDecimal());
        if (offset != null) {
            XsGregorian.checkOffset(offset);
        }
        return new XsTime(hourOfDay, minutes, seconds, offset);
    }

    /**
     * Factory hook for XsGregorian arithmetic. Year, month and day are ignored because a time has
     * no date part, and no range checks are made here.
     */
    @Override
    protected XsGregorian newGregorian(final int y, final int M, final int d, final int h,
            final int m, final TimeSpan s, final XsDayTimeDuration offset)
    {
        return new XsTime(h, m, s, offset);
    }

    @Override
    protected XsGregorian newGregorian(final int y, final int M, final int d, final int h,
            final int m, final BigDecimal s, final XsDayTimeDuration offset)
    {
        return new XsTime(h, m, TimeSpan.create(0, 0, s), offset);
    }

    public static XsTime compile(final String source)
        throws XmlAtomicValueParseException
    {
        // Null is a programming error and is reported unchecked. The empty test runs before
        // trimming, so whitespace-only input passes it and is left to the field parsing below.
        if (source == null) {
            throw new IllegalArgumentException();
        }
        if (source.equals("")) { //$NON-NLS-1$
            throw new XmlAtomicValueParseException(source, NAME, new Exception("length is zero")); //$NON-NLS-1$
        }
        final String src = source.trim();
        // Parsing is positional: the hour is at 0..2, a colon at 2, the minute at 3..5, a colon at
        // 5, and the seconds start at 6. Anything after the seconds is treated as the zone.
        int index = 0;

        // read in hour
        int hourOfDay = XsGregorian.parseIntField(src, index, index + 2, NAME);
        index += 2;

        // read colon
        try {
            // On a string that ends early, such as "12", charAt throws
            // StringIndexOutOfBoundsException. That is turned into the same parse exception as a
            // wrong character.
            if (src.charAt(index) != ':') {
                throw new XmlAtomicValueParseException(src, NAME);
            }
        }
        catch (final StringIndexOutOfBoundsException e) {
            throw new XmlAtomicValueParseException(src, NAME);
        }
        index++;

        // read in minute
        final int minute = XsGregorian.parseIntField(src, index, index + 2, NAME);
        index += 2;

        // read colon
        try {
            if (src.charAt(index) != ':') {
                throw new XmlAtomicValueParseException(src, NAME);
            }
        }
        catch (final StringIndexOutOfBoundsException e) {
            throw new XmlAtomicValueParseException(src, NAME);
        }
        index++;

        // read in seconds: NN, NN.M, NN.MM, NN.MMM, etc
        // trailing zeros after the dot are dropped.
        BigDecimal seconds = null;
        {
            final int start = index;
            // The integer seconds are taken to be exactly two characters. They are not checked
            // here, so a bad digit surfaces as a NumberFormatException from the BigDecimal
            // constructor below.
            index += 2;

            // Reset to zero on every non-zero digit, so when the loop ends it counts only the
            // zeros at the end of the fraction.
            int z = 0; // count number of zeros after dot or at end

            // count zeros, jump dot if present
            if (src.startsWith(".", index)) { //$NON-NLS-1$
                index++;
                // read the digits after the dot, we don't need the value
                // here, only count the number of ending zeros
                while (index < src.length()) {
                    final char c = src.charAt(index);
                    final int decValValue = XsGregorian.decDigit(c);
                    if (-1 == decValValue) {
                        break;
                    } // not a digit
                    if (decValValue == 0) {
                        z++;
                    }
                    else {
                        z = 0;
                    }
                    index++;
                }
            }

            // create BigDecimal from substring, without the ending zeros
            try {
                // An all-zero fraction such as ".000" leaves "05.", which BigDecimal accepts as 5.
                // Too short a string, or a non-digit, throws a RuntimeException, which is wrapped
                // as a parse exception.
                seconds = new BigDecimal(src.substring(start, index - z));
            }
            catch (final RuntimeException e) {
                throw new XmlAtomicValueParseException(src, NAME, e);
            }
        }

        // time zone offset
        if (src.length() > index) {
            final XsDayTimeDuration offset = XsGregorian.parseTimeZoneToDayTimeDuration(src, index,
                    NAME);
            try {
                // Range failures from create are rethrown as parse exceptions naming the trimmed
                // source.
                return create(hourOfDay, minute, seconds, offset);
            }
            catch (final XsGregorianException e) {
                throw new XmlAtomicValueParseException(src, NAME, e);
            }
        }

        try {
            return create(hourOfDay, minute, seconds, null);
        }
        catch (final XsGregorianException e) {
            throw new XmlAtomicValueParseException(src, NAME, e);
        }
    }

    /**
     * Returns the hour of day 0...23
     * 
     * @return The hour of day.
     */
    public int getHourOfDay()
    {
        return hourOfDay;
    }

    /**
     * Returns the minutes of the Hour 0...59
     * 
     * @return The minutes of the Hour.
     */
    public int getMinutes()
    {
        return minutes;
    }

    /**
     * Returns the seconds since the beginning of the minute, including fractions
     * 
     * @return The seconds since the beginning of the minute.
     */
    public BigDecimal getSeconds()
    {
        return timeSpan.getTotalSecondsAsBigDecimal();
    }

    //
    // implement Object
    //

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == this) { return true; }
        if (obj instanceof XsTime) {
            final XsTime time = (XsTime) obj;
            // A value with an offset never equals one without, whatever its fields.
            final boolean hasOffset = null != m_offset;
            if (hasOffset != (null != time.m_offset)) {
                return false;
            }
            // always check the offsets first
            if (hasOffset) {
                // With identical offsets a field-by-field comparison is enough. With different
                // offsets the comparison falls back to the values from getTimeSpanSinceEpoch.
                if (m_offset.equals(time.m_offset)) {
                    return hourOfDay == time.hourOfDay && minutes == time.minutes
                            && this.timeSpan.equals(time.timeSpan);
                }
                return getTimeSpanSinceEpoch().equals(time.getTimeSpanSinceEpoch());
            }
            return hourOfDay == time.hourOfDay && minutes == time.minutes
                    && this.timeSpan.equals(time.timeSpan);
        }
        return false;
    }

    public boolean equals(final XsTime time, final XmlAtomicValueCompareContext context)
    {
        // Both arguments are required. The comparison itself is done by XsGregorian.equals, which
        // receives the context.
        if (time == null) { throw new IllegalArgumentException("time : " //$NON-NLS-1$
                + XsTime.class.getName() + " is null"); //$NON-NLS-1$
        }
        if (context == null) { throw new IllegalArgumentException("context : " //$NON-NLS-1$
                + XmlAtomicValueCompareContext.class.getName() + " is null"); //$NON-NLS-1$
        }
        return XsGregorian.equals(this, time, context);
    }

    //
    // implement XmlAtomicValue
    //

    @Override
    public String getLegacySerializedForm(final SerializationContext serializationContext)
    {
        // Both serialized forms and castAsString produce the same text from one formatter, which
        // is given the stored offset, possibly null.
        return XsGregorianFormat.time.format(this, m_offset);
    }

    @Override
    public String getSerializedForm(final SerializationContext serializationContext)
    {
        return XsGregorianFormat.time.format(this, m_offset);
    }

    //
    // implement XmlAtomicValueCast
    //

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCast#castAsString()
     */
    public String castAsString()
    {
        return XsGregorianFormat.time.format(this, m_offset);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCast#castAsTime()
     */
    public XsTime castAsTime()
        throws XmlAtomicValueCastException
    {
        return this;
    }

    //
    // implement XmlAtomicValueGregorian
    //

    public XsDayTimeDuration duration(final XsTime time, final XmlAtomicValueCompareContext context)
    {
        // A side without an offset is first normalized with the context's implicit time zone, so
        // both spans are measured the same way before subtracting the argument's span from this
        // one's.
        final TimeSpan left = (m_offset != null) ? getTimeSpanSinceEpoch() : normalize(
                context.implicitTimezoneFunction()).getTimeSpanSinceEpoch();

        final TimeSpan right = (time.m_offset != null) ? time.getTimeSpanSinceEpoch() : time
                .normalize(context.implicitTimezoneFunction()).getTimeSpanSinceEpoch();

        return XsDayTimeDuration.fromTimeSpan(left.subtract(right));
    }

    public XsDayTimeDuration duration(final XsTime time)
    {
        // The anonymous context supplies only an implicit time zone. Its collation and custom
        // properties are null.
        return duration(time, new XmlAtomicValueCompareContext() {
            {
                bind(XsTime.this);
            }

            @Override
            public Collator getDefaultCollation()
            {
                return null;
            }

            @Override
            public XsDayTimeDuration implicitTimezoneFunction()
            {
                // The default zone's offset is looked up for the current instant, so the result
                // can depend on when the call is made.
                final Date d = new Date();
                return TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), d);
            }

            @Override
            public Object getCustomCompareContextProperty(String rom)
            {
                return null;
            }

            private final void bind(final XsTime time)
            {}

        });
    }

    public XsTime add(final XsDuration duration)
    {
        try {
            // XsGregorian.add returns a general gregorian value, and castAsTime narrows it back.
            // The checked cast exception is rethrown unchecked.
            return XsGregorian.add(this, duration).castAsTime();
        }
        catch (final XmlAtomicValueCastException e) {
            // can't see how castAsTime can fail here.
            throw new RuntimeException();
        }
    }

    public XsTime subtract(final XsDuration dayTimeDuration)
    {
        try {
            // Subtraction is done as addition of the negated duration.
            return XsGregorian.add(this, dayTimeDuration.negate()).castAsTime();
        }
        catch (final XmlAtomicValueCastException e) {
            // can't see how castAsTime can fail here.
            throw new RuntimeException();
        }
    }

    public XsTime adjustGmtOffset(final XsDayTimeDuration gmtOffset)
    {
        try {
            // normalize shifts this time to the given offset, and the cast restores the XsTime
            // type.
            return normalize(gmtOffset).castAsTime();
        }
        catch (final XmlAtomicValueCastException e) {
            // can't see how castAsTime can fail here.
            throw new RuntimeException();
        }
    }

    //
    // implement XmlAtomicValueGeneric
    //

    @Override
    public XmlUberType getUberType()
    {
        return UT.TIME;
    }

    @Override
    public ExpandedName getTypeName()
    {
        return NAME;
    }

    @Override
    public boolean isEqualOrDerived(final ExpandedName type)
    {
        // Only the time type itself matches; no other type name is accepted.
        if (type.equals(NAME)) { return true; }
        return false;
    }

    @Override
    public int hashCode()
    {
        // For example, 12:30 gives base 750. The seconds span is XORed in; when an offset is
        // present, the time span since the epoch is hashed instead, as equals compares it.
        final int base = this.hourOfDay * 60 + this.minutes; // up to
        // 1440
        final int timeHash = this.timeSpan.hashCode();

        if (m_offset == null) {
            return base ^ timeHash;
        }

        // Hashing the epoch span keeps values that equals matches across different offsets in the
        // same bucket.
        return getTimeSpanSinceEpoch().hashCode();
    }

    //
    // constructor
    //

    public XsTime(final int hourOfDay, final int minutes, final BigDecimal seconds)
    {
        this(hourOfDay, minutes, TimeSpan.create(0, 0, seconds), null);
    }

    public XsTime(final int hourOfDay, final int minutes, final long millis, final int nanos,
            final BigDecimal extraSeconds, final XsDayTimeDuration offsetFromGmt)
    {
        // TimeSpan combines the millis, nanos and extra seconds into the seconds span. Nothing is
        // range-checked.
        this(hourOfDay, minutes, TimeSpan.create(millis, nanos, extraSeconds), offsetFromGmt);
    }

    public XsTime(final int hourOfDay, final int minutes, final int millis, final int nanos)
    {
        // The millisecond count is passed to TimeSpan as given.
        this(hourOfDay, minutes, TimeSpan.create(millis, nanos, null), null);
    }

    public XsTime(final int hourOfDay, final int minutes, final BigDecimal seconds,
            final XsDayTimeDuration offset)
    {
        this(hourOfDay, minutes, TimeSpan.create(0, 0, seconds), offset);
    }

    /**
     * The canonical constructor. The offset is stored by the superclass, and the fields are final,
     * so the value cannot change after construction.
     */
    private XsTime(final int hourOfDay, final int minutes, final TimeSpan timeSpan,
            final XsDayTimeDuration offset)
    {
        super(offset);
        this.hourOfDay = hourOfDay;
        this.minutes = minutes;
        this.timeSpan = timeSpan;
    }

    public XsTime(final int hourOfDay, final int minutes, final int seconds, final int nanos,
            final XsDayTimeDuration offset)
    {
        super(offset);

        this.hourOfDay = hourOfDay;
        this.minutes = minutes;
        // The seconds are widened to long before multiplying, so seconds * 1000 cannot overflow
        // int.
        this.timeSpan = TimeSpan.create(seconds * 1000L, nanos, null);
    }

    public XsTime(final BigDecimal millisecondsSinceTheEpoch, final TimeZone tz)
    {
        // The offset stored is the one the zone had at that instant, but the hour, minute and
        // second below come from the raw epoch count without adding that offset.
        super(
                TimeZoneSupport.getDayTimeDuration(tz, new Date(millisecondsSinceTheEpoch.longValue())));

        // Trace for 45296500 ms: this gives 45296.500 seconds, whole 45296 and extra 0.500. Then
        // min is 754 and secs 56, then hrs 12 and min 34, giving 12:34:56.5.
        final BigDecimal withoutMillis = millisecondsSinceTheEpoch.movePointLeft(3);

        // intValue drops the fraction toward zero. The fraction is recovered separately as
        // extraSeconds.
        int whole = withoutMillis.intValue();

        final BigDecimal extraSeconds = withoutMillis.subtract(BigDecimal.valueOf(whole));

        int min = whole / 60;
        final int secs = whole - min * 60;

        int hrs = min / 60;
        min = min - hrs * 60;

        // The hours are reduced modulo 24, so whole days since the epoch are discarded.
        this.hourOfDay = hrs % 24;
        this.minutes = min;
        this.timeSpan = TimeSpan.create(0, 0, extraSeconds.add(BigDecimal.valueOf(secs)));
    }

}
