/*
 * Holds the evaluation shared by the date, time and dateTime time-zone getters. A subclass
 * supplies cast, and evaluate then converts the argument with it, reads the GMT offset and formats
 * its hours and minutes as a string.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.error.IllegalArgumentError;

/**
 * Base for the functions returning the time zone of a date, time or dateTime value.
 */
abstract class TibcoGetTimeZoneFromGregorianFunction extends AbstractStringTypeOneAtomicValueFunction
{
    /**
     * @param args  Must not be null.
     */
    public TibcoGetTimeZoneFromGregorianFunction(ExpandedName name, Expr[] args)
    {
        super(name, args);
    }

    /**
     * @see com.tibco.xml.xpath.function.AbstractStringTypeOneAtomicValueFunction#evaluate(com.tibco.xml.data.primitive.XmlAtomicValue)
     */
    protected String evaluate(XmlAtomicValue param) throws ExprException {
        try {
            XsGregorian g = cast(param);
            // When getGmtOffset returns null, the function yields the empty string instead of
            // failing.
            XsDuration offset = g.getGmtOffset();
            if (offset != null) {
                // Only the hours and minutes of the offset reach TimeZoneSupport; any other fields
                // of the duration are not used.
                return TimeZoneSupport.toString(offset.getHours(), offset.getMinutes(), false, false);
            } 
            else {
                return "";
            }
        } catch (XmlAtomicValueCastException ex) {
            // A cast failure is reported as IllegalArgumentError carrying the function name, with
            // the original exception attached.
            throw new IllegalArgumentError(m_name, ex);
        }
    }

    /**
     * Must return a value or throw, because evaluate calls getGmtOffset on the result without a
     * null check.
     */
    protected abstract XsGregorian cast(XmlAtomicValue v) throws XmlAtomicValueCastException;
}
