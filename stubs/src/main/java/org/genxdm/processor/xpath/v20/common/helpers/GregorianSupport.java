// Stand-in for org.genxdm.processor.xpath.v20.common.helpers.GregorianSupport (not
// served): arithmetic and comparison of xs:date, xs:time and xs:dateTime atoms, done by the JDK's
// javax.xml.datatype. An atom is read from its lexical form, so a string or untyped atom in one of these
// forms is taken as the value it spells.
package org.genxdm.processor.xpath.v20.common.helpers;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.genxdm.typed.types.AtomBridge;

public final class GregorianSupport {
    static final DatatypeFactory FACTORY;
    static {
        try {
            FACTORY = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private GregorianSupport() {
    }

    public static <A> A addMonthsForDate(A date, int months, AtomBridge<A> bridge) {
        return addMonths(date, months, bridge);
    }

    public static <A> A addMonthsForDateTime(A dateTime, int months, AtomBridge<A> bridge) {
        return addMonths(dateTime, months, bridge);
    }

    public static <A> A addSecondsToDate(A date, BigDecimal seconds, AtomBridge<A> bridge) {
        return addSeconds(date, seconds, bridge);
    }

    public static <A> A addSecondsToTime(A time, BigDecimal seconds, AtomBridge<A> bridge) {
        return addSeconds(time, seconds, bridge);
    }

    public static <A> A addSecondsToDateTime(A dateTime, BigDecimal seconds, AtomBridge<A> bridge) {
        return addSeconds(dateTime, seconds, bridge);
    }

    /**
     * -1, 0 or 1; a value without a time zone is taken in the implicit one (minutes). Values that have
     * no order, such as a date and a time, throw IllegalArgumentException.
     */
    public static <A> int compareTo(A one, A two, int implicitTimeZone, AtomBridge<A> bridge) {
        int result = withZone(read(one, bridge), implicitTimeZone).compare(withZone(read(two, bridge), implicitTimeZone));
        if (result == DatatypeConstants.INDETERMINATE) {
            throw new IllegalArgumentException("Cannot compare " + bridge.getC14NForm(one) + " with " + bridge.getC14NForm(two));
        }
        return result;
    }

    /** Seconds from 1970-01-01T00:00:00Z to the value, to the millisecond. */
    public static <A> BigDecimal getTimeSpanSinceEpoch(A gregorian, AtomBridge<A> bridge) {
        return BigDecimal.valueOf(read(gregorian, bridge).toGregorianCalendar().getTimeInMillis()).movePointLeft(3);
    }

    private static <A> A addMonths(A value, int months, AtomBridge<A> bridge) {
        XMLGregorianCalendar cal = read(value, bridge);
        cal.add(FACTORY.newDurationYearMonth(months >= 0, 0, Math.abs(months)));
        return write(cal, bridge);
    }

    private static <A> A addSeconds(A value, BigDecimal seconds, AtomBridge<A> bridge) {
        XMLGregorianCalendar cal = read(value, bridge);
        BigInteger none = null;
        cal.add(FACTORY.newDuration(seconds.signum() >= 0, none, none, none, none, none, seconds.abs()));
        return write(cal, bridge);
    }

    private static XMLGregorianCalendar withZone(XMLGregorianCalendar cal, int zone) {
        if (cal.getTimezone() == DatatypeConstants.FIELD_UNDEFINED) {
            cal.setTimezone(zone);
        }
        return cal;
    }

    static <A> XMLGregorianCalendar read(A value, AtomBridge<A> bridge) {
        return FACTORY.newXMLGregorianCalendar(bridge.getC14NForm(value).trim());
    }

    /** The atom of the calendar's own type (date, time or dateTime). */
    static <A> A write(XMLGregorianCalendar cal, AtomBridge<A> bridge) {
        if (DatatypeConstants.DATE.equals(cal.getXMLSchemaType())) {
            return bridge.createDate(cal.getYear(), cal.getMonth(), cal.getDay(), cal.getTimezone());
        }
        if (DatatypeConstants.TIME.equals(cal.getXMLSchemaType())) {
            return bridge.createTime(cal.getHour(), cal.getMinute(), cal.getSecond(), 0, cal.getFractionalSecond(), cal.getTimezone());
        }
        return bridge.createDateTime(cal.getYear(), cal.getMonth(), cal.getDay(), cal.getHour(), cal.getMinute(),
                cal.getSecond(), 0, cal.getFractionalSecond(), cal.getTimezone());
    }
}
