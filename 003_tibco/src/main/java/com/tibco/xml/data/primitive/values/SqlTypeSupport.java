package com.tibco.xml.data.primitive.values;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.TimeZone;

public class SqlTypeSupport
{

    /**
     * Converts a {@link java.sql.Date} to an {@link XsDateTime}.
     */
    public static XsDateTime getDateTime(Date date, TimeZone tz) {
        return new XsDateTime(date, TimeZoneSupport.getDayTimeDuration(tz, date));
    }

    /**
     * Converts a {@link java.sql.Timestamp} to an {@link XsDateTime}.
     */
    public static XsDateTime getDateTime(Timestamp ts, TimeZone tz) {
        // milliseconds plus the nanoseconds expressed as fractional milliseconds
        BigDecimal msecPart = BigDecimal.valueOf(ts.getTime());
        // getTime already holds the whole milliseconds, so only the nanoseconds below one are
        // added, e.g. 1500000 adds 0.500000.
        BigDecimal nsecPart = BigDecimal.valueOf(ts.getNanos() % 1000000).movePointLeft(6);
        return new XsDateTime(msecPart.add(nsecPart), TimeZoneSupport.getDayTimeDuration(tz, ts));
    }

    /**
     * Get a Date from an XsDateTime
     */
    public static java.sql.Date getDate(XsDateTime value) {
        TimeSpan span = value.getTimeSpanSinceEpoch();
        // Anything below a millisecond is dropped, since the total is truncated toward zero.
        java.sql.Date date = new java.sql.Date(span.getTotalMilliSecondsAsLong());
        return date;
    }

    /**
     * Get a Timestamp from an XsDateTime.
     */
    public static java.sql.Timestamp getTimestamp(XsDateTime value) {
        // whole seconds go into the time; the sub-second millis and nanos go into the nanos field
        TimeSpan span = value.getTimeSpanSinceEpoch();
        long millis = span.getTotalMilliSecondsAsLong();
        // Example: 1234 ms with a nanosecond part of 567 gives time 1000 and nanos 234000567. The
        // largest sum, 999999999, fits an int.
        Timestamp ts = new Timestamp(Math.floorDiv(millis, 1000)*1000);
        ts.setNanos(Math.floorMod(millis, 1000)*1000000 + span.getNanoSecondPart());

        return ts;
    }

}
