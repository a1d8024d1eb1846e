/*
 * Turns a Java Date and zone into an xs:dateTime whose offset comes from the zone at that very
 * instant, so one zone may give different offsets for different dates.
 */
package com.tibco.xml.data.primitive.values;

import java.util.Date;
import java.util.TimeZone;

/**
 * Builds date and time values from Java dates.
 */
public final class XsGregorianSupport {
    /**
     * The instant of the date as an xs:dateTime, with the offset that the zone (null: the default
     * zone) has at that instant.
     */
    public static XsDateTime createDateTime(Date date, TimeZone zone) {
        if (zone == null) {
            zone = TimeZone.getDefault();
        }
        return new XsDateTime(date, TimeZoneSupport.getDayTimeDuration(zone, date));
    }

    private XsGregorianSupport() {
    }
}
