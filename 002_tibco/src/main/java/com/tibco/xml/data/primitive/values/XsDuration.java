/*
 * Represents an XML Schema duration as a signed whole count of months plus a TimeSpan holding the
 * day-and-time part, and the constructor rejects months and span of opposite sign. The component
 * getters take the absolute value, split it with integer division, and then put the sign back.
 * castAsString writes the lexical form back out. compile_strict scans the text character by
 * character through parseComponents, while compile finds each designator with indexOf. Both
 * parsers return the narrowest subclass that fits the fields that were present. compareTo orders
 * months against seconds using day-count bounds and throws when the order cannot be decided.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;

/**
 *
 * A data type that represents durations of time.
 */
public class XsDuration extends AbstractXmlAtomicValue implements XmlAtomicValueSigned {

    /**
     * Schema type name returned by getTypeName and attached to most parse errors raised here.
     */
    public static final ExpandedName NAME =
        ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "duration");

    /**
     * Whole year-month part kept as one signed month count; years and months are derived from it
     * by division and remainder by 12.
     */
    protected final int m_months;

    /**
     * Never null after construction, because the constructor replaces null with TimeSpan.ZERO, so
     * the other methods call it without checks.
     */
    protected final TimeSpan m_timeSpan;

    public XsDuration(int totalMonths, BigDecimal totalSeconds){
        // Whole time part as decimal seconds, passed as the third TimeSpan.create argument.
        this(totalMonths, TimeSpan.create(0, 0, totalSeconds));
    }

    public XsDuration(int totalMonths, int totalDays){
        // Days become milliseconds in long arithmetic: 2 days gives 1000 * 86400 * 2 =
        // 172,800,000, and starting with 1000L keeps the product from overflowing int.
        this(totalMonths, TimeSpan.create(1000L * LONG_SECONDS_PER_DAY * totalDays, 0, null));
    }

    protected XsDuration(int totalMonths, TimeSpan timeSpan) {
        // A null span counts as zero, so it skips the sign check.
        if (timeSpan == null) {
            timeSpan = TimeSpan.ZERO;
        }
        else if (totalMonths * timeSpan.signum() < 0) {
            throw new IllegalArgumentException("Months (" + totalMonths +
                ") and time span (" + timeSpan + ") must have same sign");
        }
        m_months = totalMonths;
        m_timeSpan = timeSpan;
    }

    /**
     * Java division truncates toward zero, so a negative count yields non-positive parts: -14
     * months gives years -1 and months -2.
     */
    public int getYears(){ return m_months / 12; }
    public int getMonths(){ return m_months % 12; }
    public int getDays(){
        boolean negative = signum() < 0;
        TimeSpan ts =  (negative) ? m_timeSpan.negate() : m_timeSpan;
        // For a span of 90061 seconds this gives 90061 / 86400 = 1 day; the remainder is left to
        // the hours, minutes and seconds getters.
        long days = (ts.getTotalSecondsAsLong() / 60 / 60 / 24L);
        return (int)((negative) ? -days : days);
    }
    public int getHours(){
        boolean negative = signum() < 0;
        TimeSpan ts =  (negative) ? m_timeSpan.negate() : m_timeSpan;
        long h = ts.getTotalSecondsAsLong() / 60 / 60;
        // Remainder of whole hours by 24: 90061 s is 25 h, so this yields 1.
        h = h - (h / 24L * 24);
        return (int)((negative) ? -h : h);
    }
    public int getMinutes(){
        boolean negative = signum() < 0;
        TimeSpan ts =  (negative) ? m_timeSpan.negate() : m_timeSpan;
        long m = ts.getTotalSecondsAsLong() / 60;
        // Remainder of whole minutes by 60: 90061 s is 1501 min, and 1501 - 25*60 = 1.
        m = m - (m / 60 * 60);
        return (int)((negative) ? -m : m);
    }
    /**
     * Keeps the fraction: 90061.5 s splits into 90061 and .5, then 90061 mod 60 = 1 gives 1.5.
     */
    public BigDecimal getSeconds(){
        boolean negative = signum() < 0;
        BigDecimal s =  (negative) ?
            m_timeSpan.getTotalSecondsAsBigDecimal().negate() : m_timeSpan.getTotalSecondsAsBigDecimal();

        long i = s.longValue();
        BigDecimal decimals = s.subtract(BigDecimal.valueOf(i));
        
        i = i - (i / 60 * 60);
        s = BigDecimal.valueOf(i).add(decimals);
        return (negative) ? s.negate() : s;
    }

    public int getTotalMonths(){ return m_months; }

    /**
     * Package-private raw span.
     */
    TimeSpan getTimeSpan() { return m_timeSpan; }

    /**
     * Signed seconds of the time part only; the months are not converted.
     */
    public BigDecimal getTotalSeconds(){
        return m_timeSpan.getTotalSecondsAsBigDecimal();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        else if (o instanceof XsDuration) {
            XsDuration that = (XsDuration) o;
            // Compares the stored fields, so P1Y equals P12M (both 12 months), but P1M never
            // equals any span of days.
            return (m_months == that.m_months) && m_timeSpan.equals(that.m_timeSpan);
        }
        else {
            return false;
        }
    }

    /**
     * Equal months compare the spans, and equal spans return the month difference, whose sign is
     * what matters. When both differences point the same way, that sign wins. Only opposite-signed
     * differences need the day-bound check. Any argument that is not an XsDuration fails the cast.
     */
    public int compareTo(Object obj) throws UnsupportedOperationException {
        XsDuration that = (XsDuration) obj;
        int deltaMonths = m_months - that.m_months;
        int diffSign = m_timeSpan.compareTo(that.m_timeSpan);
        if (deltaMonths == 0) {
            return diffSign;
        }
        else if (diffSign == 0) {
            return deltaMonths;
        }
        else if (deltaMonths * diffSign > 0) {
            return diffSign;
        }
        else {
            // deltaSeconds has the opposite sign to deltaMonths here, which compareMonthsAndSpan
            // relies on.
            TimeSpan deltaSeconds = m_timeSpan.subtract(that.m_timeSpan);
            return compareMonthsAndSpan(deltaMonths, deltaSeconds);
        }
    }

    // Assumes that signOfMonths and signOfSeconds are opposite
    // signs.
    private static int compareMonthsAndSpan(int months, TimeSpan timeSpan) throws UnsupportedOperationException {
        // The time difference is truncated to whole days. Despite its name, the local seconds
        // holds days.
        int signOfDiff = timeSpan.signum();
        int seconds = (int) (timeSpan.getTotalSecondsAsLong() / 86400l);
        // Both values become magnitudes: the span's sign is opposite to the months, so whichever
        // one is negative gets flipped.
        if (months < 0) {
            months = -months;
        }
        else {
            seconds = -seconds;
        }
        // Splits the months into full years plus an index 0..11 for the leftover 1..12 months.
        // Months 1 gives 0 and 0, 12 gives 0 and 11, and 13 gives 1 and 0.
        int years = (months - 1) / 12;
        int extraMonths = (months + 11) % 12;
        // Fewest days the months can span. Each full year adds 365 plus years*97/400 leap days (97
        // per 400 years); 5 years adds 1.
        int days = years * 365 + 
            CUMULATIVE_DAYS_COMMON[extraMonths] + (years * 97 / 400);
        int days2 = years * 365 +
            CUMULATIVE_DAYS_LEAP[extraMonths] + (years * 97 / 400);
        // The upper bound allows one more day when any leap day was counted.
        if (years * 97 / 400 > 0) {
            days2++;
        }
        // Example: this is 1 month and the other is 10 days. signOfDiff is -1 and the bounds are
        // 28..31. 10 < 28, so the result is 1 and the months dominate.
        if (seconds < days) {
            return -signOfDiff;
        }
        else if (seconds > days2) {
            return signOfDiff;
        }
        else {
            // Within the bounds, the order depends on the calendar and cannot be decided.
            throw new UnsupportedOperationException(months + " months vs. " + seconds + " days");
        }
    }

    /**
     * Smallest day count for index+1 months: 28 for one month, 59 for two, 89 for three.
     */
    private static final int[] CUMULATIVE_DAYS_COMMON =
                { 28, 59, 89, 120, 150, 181, 212, 242, 273, 303, 334, 365 };
    
    /**
     * Largest day count for index+1 months, reaching 366 for a full year that includes a leap day.
     */
    private static final int[] CUMULATIVE_DAYS_LEAP =
            { 31, 62, 92, 123, 153, 184, 215, 245, 276, 306, 337, 366 };
    
    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlAtomicValueSigned#abs()
     */
    public XmlAtomicValue abs() {
        // Zero and positive durations return this object unchanged.
        return (signum() >= 0) ? this : negate();
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlAtomicValueSigned#signum()
     */
    public int signum() {
        // Months decide first; the constructor guarantees the span never contradicts a nonzero
        // month count.
        if (m_months > 0) {
            return 1;
        }
        else if (m_months < 0) {
            return -1;
        }
        else if (m_timeSpan != null) {
            return m_timeSpan.signum();
        }
        else {
            return 0;
        }
    }

    /**
     * Both serialization variants delegate to castAsString.
     */
    public String getSerializedForm(SerializationContext cXML){
        return castAsString();
    }

    public String getLegacySerializedForm(SerializationContext cXML){
        return castAsString();
    }

    /**
     * Writes -PnYnMnDTnHnMnS from the absolute value and omits zero fields. 14 months and 90061.5
     * seconds give P1Y2M1DT1H1M followed by the 1.5 second remainder and S.
     */
    public String castAsString() {
        boolean negative = (signum() < 0);
        StringBuffer sb = new StringBuffer();
        int months = negative ? m_months * -1 :  m_months;
        int years = months / 12;
        months = months - (years * 12);
        if (negative) {
            sb.append('-');
        }
        sb.append('P');
        int count = 0;
        // Returns true in this class; subclasses can override it to suppress Y and M.
        if (this.hasYearMonth()){
            if (years > 0){
                sb.append(years);
                sb.append('Y');
                count++;
            }
            if (months > 0){
                sb.append(months);
                sb.append('M');
                count++;
            }
            // A duration of all zeros therefore prints P0M.
            if (!this.hasTime() && count == 0){
                sb.append('0');
                sb.append('M');
            }
        }

        if (this.hasTime()){
            // The sign is already written, so the fields are built from the absolute span.
            TimeSpan span = (negative) ? m_timeSpan.negate() : m_timeSpan;
            long totalSeconds = span.getTotalSecondsAsLong();
            // totalSeconds now holds whole minutes; subtracting their milliseconds leaves the
            // sub-minute seconds in span, fraction included.
            totalSeconds /= SECONDS_PER_MINUTE;
            long milliseconds = totalSeconds * SECONDS_PER_MINUTE * 1000L;

            span = span.subtract(milliseconds, 0, null);

            long minutes = totalSeconds;
            long hours = minutes / MINUTES_PER_HOUR;
            minutes = minutes - (hours * MINUTES_PER_HOUR);
            long days = hours / HOURS_PER_DAY;
            hours = hours - (days * HOURS_PER_DAY);
            boolean noSeconds = span.signum() == 0;
            /**
                Output D component
             **/
            if (days != 0L) {
                sb.append(Long.toString(days)).append('D');
                count++;
                if (hours == 0L && minutes == 0L && noSeconds){
                    return sb.toString();
                }
            }
            sb.append('T');
            /**
                Output H component
             **/
            if (hours != 0L){
                sb.append(Long.toString(hours)).append('H');
                count++;
            }
            /**
                Output M component
             **/
            if (minutes != 0L){
                sb.append(Long.toString(minutes)).append('M');
                count++;
            }
            /**
                Output S component
             **/
            if (!noSeconds){
                sb.append(span.getTotalSecondsAsString());
                sb.append('S');
                count++;
            }
            // count also includes Y, M and D, so 0S is appended only when nothing at all was
            // written.
            if (count == 0){
                sb.append('0');
                sb.append('S');
            }
        }
        return sb.toString();
    }

    public String getSerializedForm(NamespaceToPrefixResolver nsCtx){
        return null;
    }

    /**
     * Strict parser. After an optional '-' it requires 'P', splits the text at the first 'T', and
     * passes the date part to parseComponents against "YMD" and the time part against "HMS". A
     * value of -1 marks a field that was absent.
     */
    public static XsDuration compile_strict(String srcval)
    throws XmlAtomicValueParseException {
        int pos = 0;
        // Checking the length first makes an empty string raise a parse exception rather than an
        // index error.
        boolean negative = (pos < srcval.length() && srcval.charAt(pos) == '-');
        if (negative) {
            pos++;
        }
        if (pos >= srcval.length() || (srcval.charAt(pos) != 'P')) {
            throw new XmlAtomicValueParseException(srcval, NAME, new IllegalArgumentException("Durations must start with 'P'"));
        }
        pos++;
        int tpos = srcval.indexOf('T', pos);
        // Slots 0..2 receive the Y, M and D values in refs order; the array named seconds receives
        // H, M and whole S.
        int[] months_days_hours_minutes = new int[] {-1, -1, -1};
        int[] seconds = new int[] {-1, -1, -1};
        // One-element holder through which parseComponents returns fractional seconds.
        TimeSpan[] millis = new TimeSpan[1];
        // Skips the date part only when T directly follows P. Plain "P" gets pos == end, and
        // parseComponents rejects it as empty.
        if (tpos != pos) {
            parseComponents(srcval, pos,
                (tpos > 0) ? tpos : srcval.length(),
                "YMD", months_days_hours_minutes, null);
        }
        // "P1DT" reaches here with nothing after T and is rejected as empty.
        if (tpos >= 0) {
            parseComponents(srcval, tpos + 1,
                srcval.length(),
                "HMS", seconds, millis);
        }
        // The fractional value wins when present; otherwise whole seconds are turned into
        // milliseconds; otherwise null.
        TimeSpan ms = (millis[0] == null) ?
            ((seconds[2] >= 0) ? new TimeSpan(seconds[2] * 1000L) : null) :
            millis[0];
        // With no Y or M the result is a day-time duration, and each field is negated separately.
        if (months_days_hours_minutes[0] < 0 &&
            months_days_hours_minutes[1] < 0) {
            int days = months_days_hours_minutes[2] < 0 ?
                0 : months_days_hours_minutes[2];
            int hours = seconds[0] < 0 ? 0 : seconds[0];
            int minutes = seconds[1] < 0 ? 0 : seconds[1];
            if (ms != null && negative) {
                ms = ms.negate();
            }
            return negative
                ? new XsDayTimeDuration(-days, -hours, -minutes, ms)
                : new XsDayTimeDuration(days, hours, minutes, ms);
        }
        else if (months_days_hours_minutes[2] < 0 &&
            seconds[0] < 0 &&
            seconds[1] < 0 &&
            ms == null) {
            // With no D, H, M or S the result is a year-month duration.
            int years = months_days_hours_minutes[0] < 0 ?
                0 : months_days_hours_minutes[0];
            int months = months_days_hours_minutes[1] < 0 ?
                0 : months_days_hours_minutes[1];
            return negative
                ? new XsYearMonthDuration(-years, -months)
                : new XsYearMonthDuration(years, months);
        }
        else {
            // Our own friendly Duration!
            clampNegativesToZero(months_days_hours_minutes);
            clampNegativesToZero(seconds);
            // Absent fields are clamped to zero first. P1Y2M3DT4H5M6S gives 14 months and 3*86400
            // + 4*3600 + 5*60 = 273900 seconds, plus 6000 ms.
            int months = months_days_hours_minutes[0] * 12 +
                months_days_hours_minutes[1];
            long totalSeconds = 
                 months_days_hours_minutes[2] * 60L * 60L * 24L +
                 seconds[0] * 60 * 60 +
                 seconds[1] * 60;
            // Zero minutes and hours leave ms as it was, possibly null, which the constructor
            // turns into zero.
            if (totalSeconds != 0) {
                if (ms != null) {
                    ms = ms.add(totalSeconds * 1000L, 0, null);
                }
                else {
                    ms = new TimeSpan(totalSeconds * 1000L);
                }
            }
            return negative ?
                new XsDuration(-months, (ms == null) ? null : ms.negate()) :
                new XsDuration(months, ms);
        }
    }

    /**
     * Lenient parser: indexOf locates Y, M and D before T, then H, M and S after it, and each
     * substring between designators goes to the number parsers. A null source is rejected with
     * IllegalArgumentException; an empty one with a parse exception.
     */
    public static XsDuration compile(String srcval)
        throws XmlAtomicValueParseException {
        if (srcval == null) {
            throw new IllegalArgumentException("srcval cannot be null");
        }
        else if (srcval.length() == 0) {
            throw new XmlAtomicValueParseException(srcval, NAME, new IllegalArgumentException());
        }
        int pos = 0;
        // A minus sign is allowed only as the first character; a first dash found anywhere else is
        // rejected.
        int dash = srcval.indexOf('-', pos);
        int year = 0;
        int month = 0;
        long day = 0;
        long hour = 0;
        long minute = 0;
        BigDecimal s = null;
        boolean negative;
        if (dash == 0) {
            negative = true;
            pos = dash + 1;
        }
        else if (dash < 0) {
            negative = false;
        }
        else {
            throw new XmlAtomicValueParseException(srcval, NAME,
                new IllegalArgumentException("optional minus sign must precede duration"));
        }
        // 'P' must sit exactly at the current position, right after any sign.
        int p = srcval.indexOf('P', pos);
        if (p == pos) {
            pos = p + 1;
            int t = srcval.indexOf('T', pos);
            int y = srcval.indexOf('Y', pos);
            // A Y found after T is rejected rather than ignored.
            if (y >= 0) {
                if (t < 0 || y < t) {
                    try {
                        year = Integer.parseInt(
                            srcval.substring(pos, y));
                    }
                    catch (NumberFormatException nfe) {
                        throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME, nfe);
                    }
                    
                    pos = y + 1;                
                }
                else {
                    throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME,
                        new IllegalArgumentException("'Y' designator cannot be in the time area"));
                }
            }
            
            // The first M before T is months.
            int m = srcval.indexOf('M', pos);
            if (m >= 0) {
                if (t < 0 || m < t) {
                    try {
                        month = Integer.parseInt(
                            srcval.substring(pos, m));
                    }
                    catch (NumberFormatException nfe) {
                        throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME, nfe);
                    }
                    
                    pos = m + 1;                
                }
                else {
                    // An M found only after T is left for minutes, and resetting m keeps it from
                    // counting as a year-month field.
                    m = -1;
                }
            }
    
            int d = srcval.indexOf('D', pos);
            if (d >= 0) {
                if (t < 0 || d < t) {
                    try {
                        day = Long.parseLong(srcval.substring(pos, d));
                    }
                    catch (NumberFormatException nfe) {
                        throw new XmlAtomicValueParseException(srcval, XsDayTimeDuration.NAME, nfe);
                    }
    
                    pos = d + 1;                
                }
                else {
                    throw new XmlAtomicValueParseException(srcval, XsDayTimeDuration.NAME,
                        new IllegalArgumentException("'D' designator cannot be in the time area"));
                }
            }
            
            // Without a T, H, M and S are searched from just after the date designators.
            if (t >= 0) {
                pos = t + 1;                
            }
            int h = srcval.indexOf('H', pos);
            if (h >= 0) {
                try {
                    hour = Long.parseLong(
                        srcval.substring(pos, h));
                }
                catch (NumberFormatException nfe) {
                    throw new XmlAtomicValueParseException(srcval, XsDayTimeDuration.NAME, nfe);
                }
                
                pos = h + 1;                
            }
            
            int min = srcval.indexOf('M', pos);
            if (min >= 0) {
                try {
                    minute = Long.parseLong(
                        srcval.substring(pos, min));
                }
                catch (NumberFormatException nfe) {
                    throw new XmlAtomicValueParseException(srcval, XsDayTimeDuration.NAME, nfe);
                }
                
                pos = min + 1;                
            }
            // With no S, seconds default to zero so that seconds() always receives a non-null
            // value.
            int sec = srcval.indexOf('S', pos);
            if (sec >= 0) {
                try {
                    s = new BigDecimal(
                        srcval.substring(pos, sec));
                }
                catch (RuntimeException e) {
                    throw new XmlAtomicValueParseException(srcval, XsDayTimeDuration.NAME, e);
                }
            }
            else {
                s = BigDecimal.valueOf(0L);
            }
    
            boolean hasYearMonth = (y >= 0) || (m >= 0);
            boolean hasTime = (d >= 0) || (h >= 0) || (min >= 0) || (sec >= 0);
            
            // Both kinds of field give a general duration, Y/M only gives a year-month duration,
            // time only gives a day-time duration, and bare "P" gives a zero XsDuration. "-P1Y2M"
            // becomes XsYearMonthDuration(-14).
            if (hasYearMonth) {
                if (hasTime) {
                    return new XsDuration(
                        months(negative, year, month),
                        seconds(negative, day, hour, minute, s));
                }
                else {
                    return new XsYearMonthDuration(months(negative, year, month));
                }
            }
            else if (hasTime) {
                return new XsDayTimeDuration(0, 0, 0,
                    seconds(negative, day, hour, minute, s));
            }
            else {
                return new XsDuration(months(negative, year, month),
                    seconds(negative, day, hour, minute, s));
            }
        }
        else {
            throw new XmlAtomicValueParseException(srcval, NAME,
                new IllegalArgumentException("must start with 'P' (period)"));
        }
    }

    /**
     * Turns the -1 "absent" markers into zeros before the arithmetic.
     */
    private static void clampNegativesToZero(int[] arr) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] < 0) {
                arr[i] = 0;
            }
        }
    }

    /**
     * Reads number-designator pairs from pos to endp and stores each number in number_out at its
     * designator's index in refs. Because the search for each designator starts past the last one
     * matched, designators must appear in refs order and at most once. Under "YMD", "1D2Y" fails
     * with an unexpected 'Y'.
     */
    private static void parseComponents(String srcval, int pos, int endp,
                String refs, int[] number_out, TimeSpan[] ms) throws XmlAtomicValueParseException {
        // An empty segment, such as the text after a trailing T, is rejected.
        if (pos >= endp) {
            throw new XmlAtomicValueParseException(srcval, NAME, new Exception("Empty string can't be parsed as a number"));
        }
        for (int ri = 0; true; ri++) {
            // -1 means no digits were read, so a designator without a number can be detected.
            int number = -1;

            //checking for numbers
            int beginning =pos;
            while(pos < endp) {
                char c = srcval.charAt(pos);
                if (c > '9' || c < '0') {
                    break;
                }
                if (number < 0) {
                    number = 0;
                }
                number = number*10 + (c - '0');
                pos++;
            }
            if (pos < endp) {//fraction of seconds
                char c = srcval.charAt(pos);
                if (c =='.'){
                    // A fraction is allowed only when a holder is passed, which compile_strict
                    // does only for the time part.
                    if (ms!=null){
                        pos++;
                        // Up to three fraction digits are folded into number as milliseconds.
                        // "1.5S" reads 1 then 15 and is later scaled by 100 to 1500.
                        int ri_msecs = 3; // 3 digits for milliseconds
                        boolean rounding = true; 
                        // if truncation is needed or not
                        // (3 digits can't store the result)
                        while(pos < endp) {
                            c = srcval.charAt(pos);
                            if (c > '9' || c < '0') {
                                    break;
                            }
                            if(ri_msecs-->0){
                                number = number*10 + (c - '0');
                            }
                            else{
                                rounding=false; // out of milliseconds
                                // extra data
                            }
                            pos++;
                        }
                        if (pos < endp) {
                            int refIndex = refs.indexOf(c, ri);
                            // The fraction must end at the last designator in refs (S). With more
                            // than three digits, the whole text from the first digit to S is
                            // parsed as BigDecimal seconds, keeping full precision, for example
                            // 1.2345.
                            if (refIndex + 1 == refs.length()){
                                if(rounding){
                                    // milliseconds 3 decimal digits,
                                    // hence multiply by 10,100,1000..
                                    while (ri_msecs-->0){
                                        number = number*10;
                                    }
                                    ms[0] = new TimeSpan(number);
                                }
                                else{
                                    // more than 3 decimal digits
                                    ms[0]=TimeSpan.create(0,0,new
                                    BigDecimal(
                                srcval.substring(beginning,pos)));
                                }
                            }
                            else{
                                // Any other designator after a fraction is a parse error.
                                throw new XmlAtomicValueParseException(srcval, NAME);
                            }
                            
                        }
                        else{
                           // A fraction that runs to the end of the segment without a designator
                           // is rejected.
                           throw new XmlAtomicValueParseException(srcval, NAME); 
                        }     
                        
                    }
                    else{
                        throw new XmlAtomicValueParseException(srcval, NAME,
                                new Exception(("decimals only in the time " +
                                "component for seconds")));
                    }
                }
            }
            // Every number must be followed by a designator.
            if(!(pos<srcval.length())){
                throw new XmlAtomicValueParseException(srcval, NAME);
            }
            char kind = srcval.charAt(pos++);
            int refIndex = refs.indexOf(kind, ri);
            if (refIndex < 0) {
                throw new XmlAtomicValueParseException(srcval, NAME,
                    new Exception("Unexpected character '" + kind +
                        "' at offset " + (pos - 1)));
            }
            if (number < 0) {
                throw new XmlAtomicValueParseException(srcval, NAME,
                    new Exception("Empty string for kind '" + kind +
                        "' at offset " + (pos - 1)));
            }
            // For seconds with a fraction this slot holds only the truncated digits;
            // compile_strict prefers ms[0].
            number_out[refIndex] = number;
            ri = refIndex;
            // Stops cleanly once the designator ends the segment.
            if (pos >= endp) {
                break;
            }
        }
        if (pos < endp) {
            throw new XmlAtomicValueParseException(srcval, NAME,
            new Exception("premature end; duration kind expected"));
        }
    } // end parseComponents

    // interface: XmlTypedValue
    //
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
        // The lexical form contains no qualified names, so no namespaces are needed.
        return EmptySequence.getInstance();
    }

    // interface: XmlAtomicValue
    public boolean containsNewLineChar(){
        return false;
    }

    // interface: XmlAtomicValue
    public boolean isWhitespace(){
        return false;
    }

    public XmlUberType getUberType() {
        return UT.DURATION;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue#getTypeName()
     */
    public ExpandedName getTypeName() {
        return XsDuration.NAME;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlTypedValue#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean isEqualOrDerived(ExpandedName other) {
        // Matches only the duration name itself.
        return other.equals(XsDuration.NAME);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue#isUnknownType()
     */
    public boolean isUnknownType() {
        return false;
    }

    /**
     * Returns the narrowest fitting type: zero months give a day-time duration, a zero span gives
     * a year-month duration, and both zero return this.
     */
    public XsDuration negate() {
        if (m_months == 0) {
            if (m_timeSpan.signum() == 0) {
                return this;
            }
            else {
                return new XsDayTimeDuration(m_timeSpan.negate());
            }
        }
        else if (m_timeSpan.signum() == 0) {
            return new XsYearMonthDuration(-m_months);
        }
        else {
            return new XsDuration(m_months * -1, m_timeSpan.negate());
        }
    }


    /**
     * Public int unit constants used by castAsString.
     */
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int MINUTES_PER_HOUR = 60;
    public static final int HOURS_PER_DAY = 24;
    public static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR;
    public static final int SECONDS_PER_DAY = SECONDS_PER_HOUR * HOURS_PER_DAY;
    public static final int MONTHS_PER_YEAR = 12;

    /**
     * Long versions, so that multiplications in seconds() and the constructor are done in long.
     */
    private static final long LONG_SECONDS_PER_MINUTE = 60L;
    private static final long LONG_MINUTES_PER_HOUR = 60L;
    private static final long LONG_HOURS_PER_DAY = 24L;
    private static final long LONG_SECONDS_PER_DAY = LONG_SECONDS_PER_MINUTE * LONG_MINUTES_PER_HOUR * LONG_HOURS_PER_DAY;

    /**
     * Folds the fields into signed total seconds. 1 day, 2 h, 3 min and 4.5 s give
     * ((24+2)*60+3)*60 + 4.5 = 93784.5. secs must not be null.
     */
    protected static BigDecimal seconds(boolean negative,
        long days,
        long hours,
        long minutes,
        BigDecimal secs) {
        BigDecimal result = BigDecimal.valueOf(
            (((days * LONG_HOURS_PER_DAY + hours) *  LONG_MINUTES_PER_HOUR)
                + minutes) * LONG_SECONDS_PER_MINUTE).add(secs);
        if (negative) {
            result = result.negate();
        }
        return result;
    }

    public XsDuration castAsDuration() throws XmlAtomicValueCastException
    {
        return this;
    }

    public XsYearMonthDuration castAsYearMonthDuration() throws XmlAtomicValueCastException
    {
        // Keeps the months and drops the time part.
        return new XsYearMonthDuration(m_months);
    }

    public XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException
    {
        // Keeps the time part and drops the months.
        return XsDayTimeDuration.fromTimeSpan(m_timeSpan);
    }

    /**
     * Example: (true, 1, 2) gives -14.
     */
    protected static int months(boolean negative, int years, int months) {
        int result = years * 12 + months;
        if (negative) {
            result = result * -1;
        }
        return result;
    }

    protected boolean hasYearMonth() { return true; }
    /**
     * True only for a nonzero span, so zero time parts are omitted from castAsString.
     */
    protected boolean hasTime() { return (m_timeSpan.signum() != 0); }

    public int hashCode(){
        // Built from the same two fields that equals compares.
        return m_months ^ m_timeSpan.hashCode();
    }

}
