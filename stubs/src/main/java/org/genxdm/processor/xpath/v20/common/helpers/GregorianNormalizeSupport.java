// Stand-in for org.genxdm.processor.xpath.v20.common.helpers.GregorianNormalizeSupport
// (not served): moves xs:date, xs:time and xs:dateTime atoms to another time zone, by the rules of
// XPath's adjust-*-to-timezone functions.
package org.genxdm.processor.xpath.v20.common.helpers;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;

import org.genxdm.typed.types.AtomBridge;

public final class GregorianNormalizeSupport {
    private static final int NONE = DatatypeConstants.FIELD_UNDEFINED;

    private GregorianNormalizeSupport() {
    }

    /**
     * Offset Integer.MIN_VALUE removes the time zone and keeps the local value. A value without a time
     * zone gets the offset as it stands. Otherwise the same instant is expressed at the offset
     * (minutes); a date counts from its midnight.
     */
    public static <A> A normalize(A gregorian, int offset, AtomBridge<A> bridge) {
        XMLGregorianCalendar cal = GregorianSupport.read(gregorian, bridge);
        int zone = cal.getTimezone();
        if (offset == NONE || zone == NONE) {
            cal.setTimezone(offset);
            return GregorianSupport.write(cal, bridge);
        }
        boolean date = cal.getHour() == NONE;
        boolean time = cal.getYear() == NONE;
        if (date) {
            cal.setTime(0, 0, 0);
        }
        if (time) {
            cal.setYear(1972);
            cal.setMonth(12);
            cal.setDay(31);
        }
        int shift = offset - zone;
        cal.add(GregorianSupport.FACTORY.newDurationDayTime(shift >= 0, 0, 0, Math.abs(shift), 0));
        cal.setTimezone(offset);
        if (date) {
            cal.setTime(NONE, NONE, NONE);
        }
        if (time) {
            cal.setYear(NONE);
            cal.setMonth(NONE);
            cal.setDay(NONE);
        }
        return GregorianSupport.write(cal, bridge);
    }
}
